// Stand-in de Minecraft: DrawContext que pinta en una BufferedImage (AWT sin pantalla), con matrices JOML y recortes.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private static final Font FUENTE = new Font(Font.MONOSPACED, Font.PLAIN, 10);
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    private final Deque<Rectangle> recortes = new ArrayDeque<>();

    public class_332(BufferedImage imagen) {
        g = imagen.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack method_51448() { return matrices; }

    private Vector2f punto(float x, float y) { return matrices.transformPosition(new Vector2f(x, y)); }

    private Rectangle rect(int x1, int y1, int x2, int y2) {
        Vector2f a = punto(x1, y1), b = punto(x2, y2);
        int ax = Math.round(Math.min(a.x, b.x)), ay = Math.round(Math.min(a.y, b.y));
        return new Rectangle(ax, ay, Math.round(Math.max(a.x, b.x)) - ax, Math.round(Math.max(a.y, b.y)) - ay);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if ((color >>> 24) == 0) return;
        g.setColor(new Color(color, true));
        g.fill(rect(x1, y1, x2, y2));
    }

    public void method_25300(class_327 fuente, String texto, int centroX, int y, int color) {
        method_51433(fuente, texto, centroX - fuente.method_1727(texto) / 2, y, color, true);
    }

    public void method_51433(class_327 fuente, String texto, int x, int y, int color, boolean sombra) {
        if (texto == null || (color >>> 24) == 0) return;
        if (sombra) pasada(texto, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), true);
        pasada(texto, x, y, color, false);
    }

    /**
     * The passed font is never used for drawing: glyphs come from a monospaced AWT font sized by
     * the matrix scale, and only positions and formatting come from class_327. Minecraft draws the
     * text renderer's own glyphs.
     */
    private void pasada(String texto, int x, int y, int color, boolean esSombra) {
        float escala = (float) Math.hypot(matrices.m00, matrices.m01);
        Font f = escala == 1f ? FUENTE : FUENTE.deriveFont(10f * escala);
        g.setFont(f);
        class_327.recorrer(texto, color, (c, dx, col, negrita) -> {
            if (c == ' ') return;
            if (esSombra) col = (color & 0xFF000000) | ((col & 0xFCFCFC) >> 2);
            g.setColor(new Color(col, true));
            String s = String.valueOf(c);
            Vector2f p = punto(x + dx, y + 8);
            g.drawString(s, p.x, p.y);
            if (negrita) { Vector2f q = punto(x + dx + 1, y + 8); g.drawString(s, q.x, q.y); }
        });
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = rect(x1, y1, x2, y2);
        if (!recortes.isEmpty()) r = r.intersection(recortes.peek());
        if (r.width < 0 || r.height < 0) r = new Rectangle(r.x, r.y, 0, 0);
        recortes.push(r);
        g.setClip(r);
    }

    public void method_44380() {
        if (recortes.isEmpty()) throw new IllegalStateException("disableScissor sin enableScissor");
        recortes.pop();
        g.setClip(recortes.isEmpty() ? null : recortes.peek());
    }

    /** Un cuadrado de 16x16 con el color que sale del id del item y la primera letra de su nombre. */
    public void method_51427(class_1799 pila, int x, int y) {
        // Minecraft renders the item's model here; the stub draws only the square described above.
        if (pila == null || pila.method_7960()) return;
        int h = pila.method_7909().id().hashCode();
        int color = 0xFF000000 | ((h & 0x7F7F7F) + 0x303030);
        method_25294(x, y, x + 16, y + 16, color);
        method_25294(x, y, x + 16, y + 1, 0x40FFFFFF);
        String nombre = pila.method_7964().getString().replaceAll("§.?", "").strip();
        if (!nombre.isEmpty()) method_51433(null, nombre.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF, true);
    }

    public void method_51431(class_327 fuente, class_1799 pila, int x, int y) {
        // Only the count is drawn; Minecraft's version also draws the durability bar and the
        // cooldown overlay.
        if (pila == null || pila.method_7960() || pila.method_7947() <= 1) return;
        String s = String.valueOf(pila.method_7947());
        method_51433(fuente, s, x + 19 - 2 - fuente.method_1727(s), y + 6 + 3, 0xFFFFFFFF, true);
    }

    /** Stand-in: dibuja un Text (con sus formatos) como texto con códigos §. */
    void texto(class_327 fuente, class_2561 texto, int x, int y, int color, boolean sombra) {
        method_51433(fuente, class_5250.codigos(texto), x, y, color, sombra);
    }
}
