// Stand-in de Minecraft: KeyBinding; cada pulsación suma una, wasPressed la consume.
package net.minecraft;

public class class_304 {
    private final String clave;
    private final int codigo;
    private final class_11900 categoria;
    private int pulsaciones;

    public class_304(String clave, int codigo, class_11900 categoria) { this.clave = clave; this.codigo = codigo; this.categoria = categoria; }

    public boolean method_1436() {
        if (pulsaciones == 0) return false;
        pulsaciones--;
        return true;
    }

    /** Stand-in: el código GLFW de la tecla. */
    public int codigo() { return codigo; }

    /** Stand-in: la tecla se pulsó una vez. */
    public void pulsar() { pulsaciones++; }

    public static final class class_11900 {
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60656("misc"));
        private final class_2960 id;

        private class_11900(class_2960 id) { this.id = id; }

        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
