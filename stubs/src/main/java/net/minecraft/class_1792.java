// Stand-in de Minecraft: Item; el stand-in lo identifica por su id y le da un nombre a partir de él.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;

    class_1792(class_2960 id) { this.id = id; }

    @Override public class_1792 method_8389() { return this; }

    class_2960 id() { return id; }

    /** "diamond_sword" -> "Diamond sword". */
    String nombre() {
        String r = id.method_12832().replace('_', ' ');
        return r.isEmpty() ? r : Character.toUpperCase(r.charAt(0)) + r.substring(1);
    }

    @Override public String toString() { return id.toString(); }
}
