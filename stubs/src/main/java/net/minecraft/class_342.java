// Stand-in de Minecraft: TextFieldWidget (escribe con el foco puesto, respeta el largo máximo y avisa cada cambio).
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 fuente;
    private String texto = "";
    private int maximo = 32, cursor;
    private Consumer<String> oyente;
    private class_2561 placeholder;
    boolean sinFondo;

    public class_342(class_327 fuente, int x, int y, int ancho, int alto, class_2561 mensaje) {
        super(x, y, ancho, alto, mensaje);
        this.fuente = fuente;
    }

    public void method_1880(int maximo) {
        this.maximo = maximo;
        if (texto.length() > maximo) { texto = texto.substring(0, maximo); cursor = Math.min(cursor, maximo); cambiado(); }
    }

    public String method_1882() { return texto; }

    public void method_1852(String nuevo) {
        texto = nuevo.length() > maximo ? nuevo.substring(0, maximo) : nuevo;
        cursor = texto.length();
        cambiado();
    }

    public void method_1863(Consumer<String> oyente) { this.oyente = oyente; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    private void cambiado() { if (oyente != null) oyente.accept(texto); }

    /** Un campo de texto no hace ruido al pulsarlo. */
    @Override void sonidoPulsar() {}

    @Override void alClick(class_11909 click, boolean doble) {
        int col = (int) Math.round((click.comp_4798() - x - 4) / 6.0);
        cursor = Math.max(0, Math.min(texto.length(), col));
    }

    private boolean activo() { return enfocado && field_22763; }

    @Override public boolean method_25400(class_11905 caracter) {
        if (!activo()) return false;
        int c = caracter.comp_4793();
        if (c == '§' || c < ' ' || c == 127) return false;
        String s = new String(Character.toChars(c));
        int cabe = maximo - texto.length();
        if (cabe <= 0) return true;
        if (s.length() > cabe) s = s.substring(0, cabe);
        texto = texto.substring(0, cursor) + s + texto.substring(cursor);
        cursor += s.length();
        cambiado();
        return true;
    }

    /**
     * Only six keys are handled; Minecraft's text field also supports selection, word movement and
     * clipboard shortcuts.
     */
    @Override public boolean method_25404(class_11908 tecla) {
        if (!activo()) return false;
        switch (tecla.comp_4795()) {
            case 259 -> { if (cursor > 0) { texto = texto.substring(0, cursor - 1) + texto.substring(cursor); cursor--; cambiado(); } }
            case 261 -> { if (cursor < texto.length()) { texto = texto.substring(0, cursor) + texto.substring(cursor + 1); cambiado(); } }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(texto.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = texto.length();
            default -> { return false; }
        }
        return true;
    }

    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        if (!sinFondo) {
            g.method_25294(x, y, x + ancho, y + alto, enfocado ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.method_25294(x + 1, y + 1, x + ancho - 1, y + alto - 1, 0xFF000000);
        }
        int tx = x + (sinFondo ? 0 : 4), ty = y + (alto - 8) / 2, cabe = (ancho - 8) / 6;
        int desde = Math.max(0, cursor - cabe);
        String visible = texto.substring(desde, Math.min(texto.length(), desde + cabe));
        if (texto.isEmpty() && placeholder != null && !enfocado)
            g.method_51433(fuente, class_5250.codigos(placeholder), tx, ty, 0xFF707070, true);
        g.method_51433(fuente, visible, tx, ty, 0xFFE0E0E0, true);
        // The cursor is drawn on every frame while focused, without Minecraft's blinking.
        if (enfocado) {
            int cx = tx + (cursor - desde) * 6;
            if (cursor < texto.length()) g.method_25294(cx, ty - 1, cx + 1, ty + 10, 0xFFD0D0D0);
            else g.method_51433(fuente, "_", cx, ty, 0xFFE0E0E0, true);
        }
    }
}
