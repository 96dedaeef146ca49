// Stand-in de Minecraft: Screen; reparte ratón y teclado a sus hijos como el ParentElement real y dibuja sus widgets.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4069, class_4068 {
    private final class_2561 titulo;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_364> hijos = new ArrayList<>();
    private final List<class_4068> dibujables = new ArrayList<>();
    private class_364 enfocado;
    private boolean arrastrando;

    protected class_437(class_2561 titulo) { this.titulo = titulo; }

    class_2561 titulo() { return titulo; }

    /** Screen.init(client, w, h): lo llama setScreen antes de mostrarla. */
    public final void method_25423(class_310 cliente, int ancho, int alto) {
        field_22787 = cliente;
        field_22793 = cliente.field_1772;
        field_22789 = ancho;
        field_22790 = alto;
        method_37067();
        method_25426();
    }

    protected void method_25426() {}

    public void method_25432() {}

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    protected <T extends class_364 & class_4068> T method_37063(T hijo) {
        hijos.add(hijo);
        dibujables.add(hijo);
        return hijo;
    }

    protected void method_37067() { hijos.clear(); dibujables.clear(); }

    /** Stand-in de la lista de Fabric (Screens.getButtons): sus widgets; agregar uno lo hace hijo y lo dibuja. */
    public List<class_339> botones() {
        return new AbstractList<>() {
            private List<class_339> lista() { return hijos.stream().filter(h -> h instanceof class_339).map(h -> (class_339) h).toList(); }
            @Override public class_339 get(int i) { return lista().get(i); }
            @Override public int size() { return lista().size(); }
            @Override public void add(int i, class_339 w) { method_37063(w); }
        };
    }

    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        for (class_4068 d : new ArrayList<>(dibujables)) d.method_25394(g, ratonX, ratonY, delta);
    }

    @Override public void method_25395(class_364 hijo) {
        if (enfocado == hijo) return;
        if (enfocado != null) enfocado.method_25365(false);
        if (hijo != null) hijo.method_25365(true);
        enfocado = hijo;
    }

    @Override public boolean method_25402(class_11909 click, boolean doble) {
        for (class_364 h : new ArrayList<>(hijos)) {
            if (h.method_25402(click, doble)) {
                method_25395(h);
                if (click.method_74245() == 0) arrastrando = true;
                return true;
            }
        }
        return false;
    }

    @Override public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && arrastrando) {
            arrastrando = false;
            if (enfocado != null) return enfocado.method_25406(click);
        }
        return false;
    }

    @Override public boolean method_25403(class_11909 click, double dx, double dy) {
        return enfocado != null && arrastrando && click.method_74245() == 0 && enfocado.method_25403(click, dx, dy);
    }

    /**
     * Each child that is not a widget, and each widget under the mouse, is offered the scroll
     * until one accepts it; Minecraft offers it only to the first child under the mouse.
     */
    @Override public boolean method_25401(double x, double y, double horizontal, double vertical) {
        for (class_364 h : new ArrayList<>(hijos)) {
            if (h instanceof class_339 w && !w.encima(x, y)) continue;
            if (h.method_25401(x, y, horizontal, vertical)) return true;
        }
        return false;
    }

    /** Escape cierra; lo demás va al hijo con el foco. */
    @Override public boolean method_25404(class_11908 tecla) {
        if (tecla.comp_4795() == 256) { method_25419(); return true; }
        return enfocado != null && enfocado.method_25404(tecla);
    }

    @Override public boolean method_25400(class_11905 caracter) { return enfocado != null && enfocado.method_25400(caracter); }

    /** Stand-in: render y, encima, el tooltip del widget bajo el ratón (como renderWithTooltip). */
    public void dibujarConTooltip(class_332 g, int ratonX, int ratonY, float delta) {
        method_25394(g, ratonX, ratonY, delta);
        for (class_364 h : hijos) {
            if (h instanceof class_339 w && w.tooltip != null && w.encima(ratonX, ratonY)) {
                dibujarTooltip(g, field_22793, class_5250.codigos(w.tooltip.texto), ratonX, ratonY);
                break;
            }
        }
    }

    static void dibujarTooltip(class_332 g, class_327 f, String texto, int rx, int ry) {
        List<String> lineas = new ArrayList<>();
        for (String parrafo : texto.split("\n")) {
            StringBuilder l = new StringBuilder();
            for (String p : parrafo.split(" ")) {
                if (l.length() > 0 && f.method_1727(l + " " + p) > 170) { lineas.add(l.toString()); l.setLength(0); }
                if (l.length() > 0) l.append(' ');
                l.append(p);
            }
            lineas.add(l.toString());
        }
        int ancho = 0;
        for (String l : lineas) ancho = Math.max(ancho, f.method_1727(l));
        int x = rx + 12, y = ry - 12, alto = lineas.size() * 10;
        // Flips left and clamps against a fixed 960 by 540 area, not the window's scaled size that
        // Minecraft's tooltip positioning uses.
        if (x + ancho + 4 > 960) x = Math.max(4, rx - 16 - ancho);
        if (y + alto + 4 > 540) y = 540 - alto - 4;
        if (y < 4) y = 4;
        g.method_25294(x - 3, y - 3, x + ancho + 3, y + alto + 1, 0xF0100010);
        g.method_25294(x - 3, y - 3, x + ancho + 3, y - 2, 0x505000FF);
        g.method_25294(x - 3, y + alto, x + ancho + 3, y + alto + 1, 0x505000FF);
        for (String l : lineas) { g.method_51433(f, l, x, y, 0xFFFFFFFF, true); y += 10; }
    }
}
