// Stand-in de Minecraft: DisplayEntity y su TextDisplayEntity (holograma de texto).
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(String nombre, double x, double y, double z) { super(nombre, x, y, z); }

    public static class class_8123 extends class_8113 {
        private class_2561 texto;

        public class_8123(double x, double y, double z, class_2561 texto) { super("Text Display", x, y, z); this.texto = texto; }

        /** Privado en el juego real: el mod lo abre con su access widener (y TextDisplayAccessor lo invoca). */
        public class_2561 method_48915() { return texto; }

        /** Stand-in: el servidor cambia el texto. */
        public void ponerTexto(class_2561 texto) { this.texto = texto; }
    }
}
