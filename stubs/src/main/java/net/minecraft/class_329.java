// Stand-in de Minecraft: InGameHud (títulos, chat y barras de jefe); setTitle/setSubtitle imprimen su línea en el cuerpo.
package net.minecraft;

import standin.juego.Juego;

public class class_329 {
    private final class_338 chat = new class_338();
    private final class_337 barras = new class_337();
    private class_2561 titulo, subtitulo;
    private int restantes, entrada = 10, estancia = 70, salida = 20;

    class_329() {}

    public void method_34004(class_2561 titulo) {
        Juego.imprimir("[titulo] " + titulo.getString());
        this.titulo = titulo;
        restantes = entrada + estancia + salida;
    }

    public void method_34002(class_2561 subtitulo) {
        Juego.imprimir("[subtitulo] " + subtitulo.getString());
        this.subtitulo = subtitulo;
    }

    public void method_34001(int entrada, int estancia, int salida) {
        if (entrada >= 0) this.entrada = entrada;
        if (estancia >= 0) this.estancia = estancia;
        if (salida >= 0) this.salida = salida;
        if (restantes > 0) restantes = this.entrada + this.estancia + this.salida;
    }

    public class_338 method_1743() { return chat; }

    /** Stand-in: las barras de jefe del HUD. */
    public class_337 barrasDeJefe() { return barras; }

    /** Stand-in: un tick de la cuenta atrás del título. */
    public void tickTitulo() {
        if (restantes > 0 && --restantes <= 0) { titulo = null; subtitulo = null; }
    }

    /** Stand-in: quita título y subtítulo (al salir del servidor). */
    public void limpiarTitulo() { titulo = null; subtitulo = null; restantes = 0; }

    /** Stand-in: dibuja título (x4) y subtítulo (x2) en el centro, si se están mostrando. */
    public void dibujarTitulo(class_332 g) {
        if (restantes <= 0 || titulo == null) return;
        class_310 mc = class_310.method_1551();
        var m = g.method_51448();
        m.pushMatrix();
        m.translate(mc.method_22683().method_4486() / 2f, mc.method_22683().method_4502() / 2f);
        m.pushMatrix();
        m.scale(4f, 4f);
        String t = class_5250.codigos(titulo);
        g.method_51433(mc.field_1772, t, -mc.field_1772.method_1727(t) / 2, -10, 0xFFFFFFFF, true);
        m.popMatrix();
        if (subtitulo != null) {
            m.pushMatrix();
            m.scale(2f, 2f);
            String s = class_5250.codigos(subtitulo);
            g.method_51433(mc.field_1772, s, -mc.field_1772.method_1727(s) / 2, 5, 0xFFFFFFFF, true);
            m.popMatrix();
        }
        m.popMatrix();
    }
}
