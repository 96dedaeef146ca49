// Stand-in de Fabric API: quien manda paquetes; el mod solo lo recibe en JOIN.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
