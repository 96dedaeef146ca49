// Stand-in de Minecraft: RenderTickCounter (sin miembros: nadie los pide).
package net.minecraft;

public interface class_9779 {}
