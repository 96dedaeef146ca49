// Stand-in de Minecraft: Formatting (los colores y la negrita que usa el mod); toString da "§c".
package net.minecraft;

public enum class_124 {
    field_1054('e'), field_1061('c'), field_1065('6'), field_1075('b'), field_1060('a'), field_1080('7'), field_1068('f'),
    field_1067('l');

    private final char codigo;

    class_124(char codigo) { this.codigo = codigo; }

    boolean esColor() { return codigo != 'l'; }

    @Override public String toString() { return "§" + codigo; }
}
