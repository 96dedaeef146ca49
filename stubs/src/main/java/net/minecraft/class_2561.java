// Stand-in de Minecraft: Text (texto del juego); getString() da el texto plano.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String texto) { return new class_5250(texto); }
}
