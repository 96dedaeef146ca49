// Stand-in de Minecraft: MinecraftServer (el cliente nunca lo carga; existe para el mixin de ejemplo).
package net.minecraft.server;

public abstract class MinecraftServer {
    protected MinecraftServer() {}

    protected void method_3735() {}
}
