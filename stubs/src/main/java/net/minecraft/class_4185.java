// Stand-in de Minecraft: ButtonWidget (y su Builder); al pulsarlo llama a su PressAction.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 accion;

    class_4185(int x, int y, int ancho, int alto, class_2561 mensaje, class_4241 accion) {
        super(x, y, ancho, alto, mensaje);
        this.accion = accion;
    }

    public static class_7840 method_46430(class_2561 mensaje, class_4241 accion) { return new class_7840(mensaje, accion); }

    @Override void alClick(class_11909 click, boolean doble) { accion.method_25276(this); }

    /** Enter o espacio con el foco puesto pulsan el botón. */
    @Override public boolean method_25404(class_11908 tecla) {
        int k = tecla.comp_4795();
        // Unlike Minecraft's pressable widgets, which also ignore keys while hidden, this stub
        // checks only that the button is active and focused, never whether it is visible.
        if (!field_22763 || !enfocado || (k != 257 && k != 32 && k != 335)) return false;
        sonidoPulsar();
        accion.method_25276(this);
        return true;
    }

    @FunctionalInterface
    public interface class_4241 { void method_25276(class_4185 boton); }

    public static class class_7840 {
        private final class_2561 mensaje;
        private final class_4241 accion;
        private int x, y, ancho = 150, alto = 20;
        private class_7919 tooltip;

        class_7840(class_2561 mensaje, class_4241 accion) { this.mensaje = mensaje; this.accion = accion; }

        public class_7840 method_46434(int x, int y, int ancho, int alto) {
            this.x = x; this.y = y; this.ancho = ancho; this.alto = alto;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) { this.tooltip = tooltip; return this; }

        public class_4185 method_46431() {
            class_4185 b = new class_4185(x, y, ancho, alto, mensaje, accion);
            b.tooltip = tooltip;
            return b;
        }
    }
}
