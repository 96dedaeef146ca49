// Stand-in de Minecraft: ClickableWidget (rectángulo con mensaje; click izquierdo encima si está activo).
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    int x, y, ancho, alto;
    class_2561 mensaje;
    class_7919 tooltip;
    boolean enfocado;
    public boolean field_22763 = true;

    public class_339(int x, int y, int ancho, int alto, class_2561 mensaje) {
        this.x = x; this.y = y; this.ancho = ancho; this.alto = alto; this.mensaje = mensaje;
    }

    public void method_25355(class_2561 mensaje) { this.mensaje = mensaje; }

    @Override public void method_46421(int x) { this.x = x; }
    @Override public void method_46419(int y) { this.y = y; }
    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    @Override public void method_25365(boolean enfocado) { this.enfocado = enfocado; }
    @Override public boolean method_25370() { return enfocado; }

    boolean encima(double rx, double ry) { return rx >= x && ry >= y && rx < x + ancho && ry < y + alto; }

    @Override public boolean method_25402(class_11909 click, boolean doble) {
        if (!field_22763 || click.method_74245() != 0 || !encima(click.comp_4798(), click.comp_4799())) return false;
        sonidoPulsar();
        alClick(click, doble);
        return true;
    }

    @Override public boolean method_25406(class_11909 click) {
        if (click.method_74245() != 0) return false;
        alSoltar(click);
        return true;
    }

    @Override public boolean method_25403(class_11909 click, double dx, double dy) {
        if (click.method_74245() != 0) return false;
        alArrastrar(click, dx, dy);
        return true;
    }

    void alClick(class_11909 click, boolean doble) {}
    void alSoltar(class_11909 click) {}
    void alArrastrar(class_11909 click, double dx, double dy) {}

    /** Como el juego real: el click de botón suena a través del SoundManager. */
    void sonidoPulsar() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(class_3414.method_47908(class_2960.method_60656("ui.button.click")), 1f));
    }

    /** Aspecto de botón: fondo gris (más claro bajo el ratón, oscuro si inactivo) y el mensaje centrado. */
    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        // Minecraft leaves a widget's look to its subclasses and draws buttons from sprite
        // textures; the stub fills flat rectangles for every widget.
        boolean sobre = field_22763 && encima(ratonX, ratonY);
        g.method_25294(x, y, x + ancho, y + alto, enfocado || sobre ? 0xFFFFFFFF : 0xFF000000);
        g.method_25294(x + 1, y + 1, x + ancho - 1, y + alto - 1, !field_22763 ? 0xFF383838 : sobre ? 0xFF8C8C8C : 0xFF6C6C6C);
        textoCentrado(g, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    void textoCentrado(class_332 g, int color) {
        class_327 f = class_310.method_1551().field_1772;
        String s = class_5250.codigos(mensaje);
        // Minecraft scrolls a message that does not fit, while here the message is cut and ends in
        // three dots.
        if (f.method_1727(s) > ancho - 4) s = f.method_27523(s, ancho - 10) + "...";
        g.method_51433(f, s, x + ancho / 2 - f.method_1727(s) / 2, y + (alto - 8) / 2, color, true);
    }
}
