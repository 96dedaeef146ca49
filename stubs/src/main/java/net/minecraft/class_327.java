// Stand-in de Minecraft: TextRenderer con medidas fijas: cada carácter visible 6 px (negrita +1), los códigos § 0 px.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public class_327() {}

    /** Quien recibe cada carácter visible: su posición x (sin escalar), color y negrita. */
    interface Visitante { void glifo(char c, int x, int color, boolean negrita); }

    private static final int[] PALETA = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /** Recorre el texto aplicando §0-§f, §l y §r; devuelve el ancho total. El color base conserva su alfa. */
    static int recorrer(String s, int colorBase, Visitante v) {
        int x = 0, color = colorBase;
        boolean negrita = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '§') {
                if (i + 1 < s.length()) {
                    char k = Character.toLowerCase(s.charAt(++i));
                    int d = Character.digit(k, 16);
                    if (d >= 0) { color = (colorBase & 0xFF000000) | PALETA[d]; negrita = false; }
                    else if (k == 'l') negrita = true;
                    else if (k == 'r') { color = colorBase; negrita = false; }
                }
                continue;
            }
            if (v != null) v.glifo(c, x, color, negrita);
            x += negrita ? 7 : 6;
        }
        return x;
    }

    public int method_1727(String texto) { return texto == null ? 0 : recorrer(texto, 0, null); }

    /** El prefijo más largo que cabe en {@code ancho} px. */
    public String method_27523(String texto, int ancho) {
        // Se mide prefijo a prefijo: sencillo y suficiente para textos cortos.
        for (int i = 1; i <= texto.length(); i++) {
            if (method_1727(texto.substring(0, i)) > ancho) {
                int fin = i - 1;
                if (fin > 0 && texto.charAt(fin - 1) == '§') fin--;
                return texto.substring(0, fin);
            }
        }
        return texto;
    }
}
