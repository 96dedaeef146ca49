// Stand-in de Minecraft: CheckboxWidget (y su Builder); cada click lo marca o desmarca.
package net.minecraft;

public class class_4286 extends class_339 {
    private static final int CAJA = 17;
    private boolean marcado;

    class_4286(int x, int y, class_2561 mensaje, class_327 fuente, boolean marcado) {
        super(x, y, CAJA + 4 + fuente.method_1727(class_5250.codigos(mensaje)), CAJA, mensaje);
        this.marcado = marcado;
    }

    public static class_8929 method_54787(class_2561 mensaje, class_327 fuente) { return new class_8929(mensaje, fuente); }

    public boolean method_20372() { return marcado; }

    /**
     * Toggling calls no listener here; Minecraft's checkbox also reports the new state to a
     * callback its builder takes.
     */
    @Override void alClick(class_11909 click, boolean doble) { marcado = !marcado; }

    @Override public boolean method_25404(class_11908 tecla) {
        int k = tecla.comp_4795();
        if (!field_22763 || !enfocado || (k != 257 && k != 32 && k != 335)) return false;
        sonidoPulsar();
        marcado = !marcado;
        return true;
    }

    /**
     * Flat rectangles, with a green square when checked, in place of Minecraft's textured checkbox
     * sprites.
     */
    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        boolean sobre = field_22763 && encima(ratonX, ratonY);
        g.method_25294(x, y, x + CAJA, y + CAJA, enfocado || sobre ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(x + 1, y + 1, x + CAJA - 1, y + CAJA - 1, 0xFF202020);
        if (marcado) g.method_25294(x + 4, y + 4, x + CAJA - 4, y + CAJA - 4, 0xFF55FF55);
        class_327 f = class_310.method_1551().field_1772;
        g.method_51433(f, class_5250.codigos(mensaje), x + CAJA + 4, y + (CAJA - 8) / 2, 0xFFE0E0E0, true);
    }

    public static class class_8929 {
        private final class_2561 mensaje;
        private final class_327 fuente;
        private int x, y;
        private boolean marcado;
        private class_7919 tooltip;

        class_8929(class_2561 mensaje, class_327 fuente) { this.mensaje = mensaje; this.fuente = fuente; }

        public class_8929 method_54789(int x, int y) { this.x = x; this.y = y; return this; }

        public class_8929 method_54794(boolean marcado) { this.marcado = marcado; return this; }

        public class_8929 method_54793(class_7919 tooltip) { this.tooltip = tooltip; return this; }

        public class_4286 method_54788() {
            class_4286 c = new class_4286(x, y, mensaje, fuente, marcado);
            c.tooltip = tooltip;
            return c;
        }
    }
}
