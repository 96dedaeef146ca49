// Stand-in de Minecraft: SliderWidget (valor 0..1 según la x del ratón al hacer click y al arrastrar).
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int ancho, int alto, class_2561 mensaje, double valor) {
        super(x, y, ancho, alto, mensaje);
        this.field_22753 = valor;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    private void valorDesdeRaton(double ratonX) {
        double antes = field_22753;
        field_22753 = Math.max(0, Math.min(1, (ratonX - (x + 4)) / (double) (ancho - 8)));
        if (antes != field_22753) method_25344();
        method_25346();
    }

    @Override void alClick(class_11909 click, boolean doble) { valorDesdeRaton(click.comp_4798()); }
    @Override void alArrastrar(class_11909 click, double dx, double dy) { valorDesdeRaton(click.comp_4798()); }

    /** Como el real: no suena al hacer click sino al soltar. */
    @Override void sonidoPulsar() {}
    @Override void alSoltar(class_11909 click) { super.sonidoPulsar(); }

    /**
     * Draws the track and handle as flat filled rectangles, with a white border when focused,
     * where Minecraft's slider draws textured sprites.
     */
    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        boolean sobre = field_22763 && encima(ratonX, ratonY);
        g.method_25294(x, y, x + ancho, y + alto, enfocado ? 0xFFFFFFFF : 0xFF000000);
        g.method_25294(x + 1, y + 1, x + ancho - 1, y + alto - 1, 0xFF303030);
        int hx = x + (int) (field_22753 * (ancho - 8));
        g.method_25294(hx, y, hx + 8, y + alto, sobre ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(hx + 1, y + 1, hx + 7, y + alto - 1, 0xFF6C6C6C);
        textoCentrado(g, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
