// Stand-in de Minecraft: InputUtil; las teclas mantenidas las lleva el juego stand-in (mantener/liberar).
package net.minecraft;

import standin.juego.Juego;

public final class class_3675 {
    private class_3675() {}

    public static boolean method_15987(class_1041 ventana, int codigo) { return Juego.teclaMantenida(codigo); }

    public enum class_307 { field_1668 }
}
