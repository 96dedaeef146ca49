// Stand-in de Minecraft: ClientPlayNetworkHandler; lo que se manda al servidor sale como "[al servidor] ...".
package net.minecraft;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import standin.juego.Juego;

public class class_634 {
    public class_634() {}

    public void method_45730(String comando) {
        if (!ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(comando)) return;
        comando = ClientSendMessageEvents.MODIFY_COMMAND.invoker().modifySendCommandMessage(comando);
        Juego.imprimir("[al servidor] /" + comando);
    }

    public void method_45729(String mensaje) {
        // Chat text, unlike commands, never goes through Fabric's MODIFY_CHAT event here.
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(mensaje)) return;
        Juego.imprimir("[al servidor] " + mensaje);
    }
}
