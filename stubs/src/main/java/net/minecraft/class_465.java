// Stand-in de Minecraft: HandledScreen (pantalla de inventario centrada; cerrarla avisa al servidor).
package net.minecraft;

import standin.juego.Juego;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2776, field_2800, field_2792 = 176, field_2779 = 166;
    protected final T field_2797;

    protected class_465(T manejador, class_2561 titulo) {
        super(titulo);
        this.field_2797 = manejador;
    }

    public T method_17577() { return field_2797; }

    @Override protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** Dónde se dibuja la casilla {@code i} (null: no se dibuja). */
    int[] posicion(int i) { return null; }

    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        int x = field_2776, y = field_2800;
        g.method_25294(x, y, x + field_2792, y + field_2779, 0xFFC6C6C6);
        g.method_25294(x, y, x + field_2792, y + 1, 0xFFFFFFFF);
        g.method_25294(x, y + field_2779 - 1, x + field_2792, y + field_2779, 0xFF555555);
        super.method_25394(g, ratonX, ratonY, delta);
        g.method_51433(field_22793, class_5250.codigos(titulo()), x + 8, y + 6, 0xFF404040, false);
        class_1799 bajoRaton = null;
        for (int i = 0; i < field_2797.field_7761.size(); i++) {
            int[] p = posicion(i);
            if (p == null) continue;
            int sx = x + p[0], sy = y + p[1];
            g.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
            g.method_25294(sx, sy, sx + 16, sy + 16, 0xFF9C9C9C);
            class_1799 pila = field_2797.field_7761.get(i).method_7677();
            g.method_51427(pila, sx, sy);
            g.method_51431(field_22793, pila, sx, sy);
            if (ratonX >= sx - 1 && ratonX < sx + 17 && ratonY >= sy - 1 && ratonY < sy + 17) {
                g.method_25294(sx, sy, sx + 16, sy + 16, 0x80FFFFFF);
                if (!pila.method_7960()) bajoRaton = pila;
            }
        }
        if (bajoRaton != null) dibujarTooltip(g, field_22793, class_5250.codigos(bajoRaton.method_7964()), ratonX, ratonY);
    }

    /**
     * A click inside the panel is only reported as handled; unlike Minecraft's handled screen, it
     * never picks up or moves a slot's stack or tells the server.
     */
    @Override public boolean method_25402(class_11909 click, boolean doble) {
        if (super.method_25402(click, doble)) return true;
        double rx = click.comp_4798(), ry = click.comp_4799();
        return rx >= field_2776 && ry >= field_2800 && rx < field_2776 + field_2792 && ry < field_2800 + field_2779;
    }

    /** La tecla del inventario (E) también cierra. */
    @Override public boolean method_25404(class_11908 tecla) {
        if (super.method_25404(tecla)) return true;
        // Key code 69 is fixed here, whereas Minecraft closes on whatever key is bound to the
        // inventory.
        if (tecla.comp_4795() == 69) { method_25419(); return true; }
        return false;
    }

    @Override public void method_25419() {
        Juego.imprimir("[al servidor] (cerrar contenedor)");
        field_22787.method_1507(null);
    }

    @Override public boolean method_25421() { return false; }
}
