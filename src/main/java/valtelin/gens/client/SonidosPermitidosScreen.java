/*
 * Lets the player let through sounds that the built-in rule in SonidosMolestos mutes. The left
 * column pages through SonidosMolestos.silenciadosPorMod and the right column pages through
 * SonidosMolestos.permitidos, and both use the search text as a filter. Every action (typing,
 * paging, allowing or removing) changes a state field and then calls method_25426 again, which
 * rebuilds all widgets, labels and summaries from scratch. ModConfig.sonidosPermitidos is the
 * shared state: each button edits it and calls ModConfig.save before the rebuild. method_25394
 * only draws what the last rebuild computed.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Listas en dos columnas con paginación por columna. La izquierda muestra los sonidos que la regla
 * integrada silencia, cada uno con "Permitir"; la derecha lista los que ya se dejan sonar, con "Quitar".
 */
@Environment(EnvType.CLIENT)
public class SonidosPermitidosScreen extends class_437 {
    /**
     * Pixel height of one row; label and button positions and the pager position are all multiples
     * of it.
     */
    private static final int FILA_ALTO = 18;
    private static final int TOPE_FILAS = 14;

    private final class_437 parent;
    private class_342 buscador;
    private String filtro = "";

    private int pagIzq = 0, pagDer = 0;
    private final List<String> etiquetasIzq = new ArrayList<>();
    private final List<String> etiquetasDer = new ArrayList<>();

    /**
     * Layout values are recomputed on every rebuild, so they follow the current screen size.
     */
    private int colIzqX, colDerX, colAncho, startY, filasPorPagina;
    private String resumenIzq = "", resumenDer = "";

    public SonidosPermitidosScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Desmutear sonidos"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        etiquetasIzq.clear();
        etiquetasDer.clear();

        this.colIzqX = 20;
        this.colAncho = this.field_22789 / 2 - 30;
        this.colDerX = this.field_22789 / 2 + 10;
        this.startY = 62;
        // Rows per page fit the space between startY and a 56-pixel bottom margin, clamped to
        // 4..14. For example, a height of 300 gives (300-62-56)/18 = 10 rows, and a height of 150
        // gives 1, which is raised to 4.
        this.filasPorPagina = Math.max(4, Math.min(TOPE_FILAS, (this.field_22790 - startY - 56) / FILA_ALTO));

        // The search box is created only once so its text survives rebuilds; later rebuilds only
        // reposition it and add it again.
        if (buscador == null) {
            buscador = new class_342(this.field_22793, this.field_22789 / 2 - 110, 20, 220, 16,
                class_2561.method_43470("Buscar sonido"));
            buscador.method_1880(64);
            // A new filter changes both result sets, so both pages go back to the first before the
            // rebuild.
            buscador.method_1863(txt -> { filtro = txt; pagIzq = 0; pagDer = 0; method_25426(); });
        } else {
            buscador.method_46421(this.field_22789 / 2 - 110);
            buscador.method_46419(20);
        }
        method_37063(buscador);
        method_25395(buscador);
        buscador.method_25365(true);

        // --- Columna izquierda: silenciados que aún no se permiten (filtrados por la búsqueda) ---
        List<String> izq = SonidosMolestos.silenciadosPorMod(filtro);
        // Java integer division truncates toward zero, so an empty list gives (0-1)/n = 0 and a
        // single empty page. With 25 items and 10 rows it gives 24/10 = 2, meaning pages 0..2.
        int maxPagIzq = Math.max(0, (izq.size() - 1) / filasPorPagina);
        // Pulls the page back when the list shrank, for example after allowing the only item on
        // the last page.
        pagIzq = Math.min(pagIzq, maxPagIzq);
        int desde = pagIzq * filasPorPagina;
        int hasta = Math.min(izq.size(), desde + filasPorPagina);
        for (int i = desde; i < hasta; i++) {
            String ruta = izq.get(i);
            int fy = startY + (i - desde) * FILA_ALTO;
            // Text is cut to 70 pixels less than the column, leaving room for the 62-pixel button
            // plus a gap; recent sounds get a yellow star prefix.
            etiquetasIzq.add(acortar((SonidosMolestos.esReciente(ruta) ? "§e* §f" : "§f") + corto(ruta), colAncho - 70));
            method_37063(class_4185.method_46430(class_2561.method_43470("Permitir"), b -> {
                // The contains check keeps duplicates out of the allowed list when the row is
                // clicked again before the rebuild shows the change.
                if (!ModConfig.sonidosPermitidos.contains(ruta)) ModConfig.sonidosPermitidos.add(ruta);
                ModConfig.save();
                method_25426();
            }).method_46434(colIzqX + colAncho - 62, fy - 2, 62, 16).method_46431());
        }
        // The page counter is appended only when the list needs more than one page.
        resumenIzq = izq.size() + " silenciado(s)"
            + (izq.size() > filasPorPagina ? "  -  pág. " + (pagIzq + 1) + "/" + (maxPagIzq + 1) : "");
        // The pager row sits below the last possible row, not the last filled one, so it does not
        // move between pages.
        int pagY = startY + filasPorPagina * FILA_ALTO + 4;
        if (pagIzq > 0) method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> { pagIzq--; method_25426(); })
            .method_46434(colIzqX, pagY, 24, 16).method_46431());
        if (hasta < izq.size()) method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> { pagIzq++; method_25426(); })
            .method_46434(colIzqX + 28, pagY, 24, 16).method_46431());

        // Botón masivo "Permitir los N": permite todo lo que coincide con la búsqueda actual, en todas
        // las páginas; solo aparece con una búsqueda escrita.
        if (!filtro.trim().isEmpty() && !izq.isEmpty()) {
            // Uses the full filtered list captured for this rebuild, so every page is allowed, not
            // just the visible one.
            method_37063(class_4185.method_46430(class_2561.method_43470("Permitir los " + izq.size()), b -> {
                for (String ruta : izq) if (!ModConfig.sonidosPermitidos.contains(ruta)) ModConfig.sonidosPermitidos.add(ruta);
                ModConfig.save();
                method_25426();
            }).method_46434(colIzqX + colAncho - 110, pagY, 110, 16).method_46431());
        }

        // --- Columna derecha: permitidos, con quitar ---
        List<String> der = SonidosMolestos.permitidos(filtro);
        int maxPagDer = Math.max(0, (der.size() - 1) / filasPorPagina);
        pagDer = Math.min(pagDer, maxPagDer);
        int dDesde = pagDer * filasPorPagina;
        int dHasta = Math.min(der.size(), dDesde + filasPorPagina);
        for (int i = dDesde; i < dHasta; i++) {
            String ruta = der.get(i);
            int fy = startY + (i - dDesde) * FILA_ALTO;
            etiquetasDer.add(acortar("§a" + corto(ruta), colAncho - 70));
            method_37063(class_4185.method_46430(class_2561.method_43470("Quitar"), b -> {
                ModConfig.sonidosPermitidos.remove(ruta);
                ModConfig.save();
                method_25426();
            }).method_46434(colDerX + colAncho - 62, fy - 2, 62, 16).method_46431());
        }
        resumenDer = der.size() + " permitido(s)"
            + (der.size() > filasPorPagina ? "  -  pág. " + (pagDer + 1) + "/" + (maxPagDer + 1) : "");
        if (pagDer > 0) method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> { pagDer--; method_25426(); })
            .method_46434(colDerX, pagY, 24, 16).method_46431());
        if (dHasta < der.size()) method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> { pagDer++; method_25426(); })
            .method_46434(colDerX + 28, pagY, 24, 16).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), b -> method_25419())
            .method_46434(this.field_22789 / 2 - 60, this.field_22790 - 24, 120, 18).method_46431());
    }

    private static String corto(String ruta) {
        // Only the "minecraft:" namespace is hidden; sounds from other namespaces keep their
        // prefix.
        return ruta.startsWith("minecraft:") ? ruta.substring("minecraft:".length()) : ruta;
    }

    private String acortar(String s, int maxPx) { return acortar(this.field_22793, s, maxPx); }

    /** Shortens to maxPx pixels as measured by the font; SoundBlockScreen and PromoBlockScreen cut the same way. */
    static String acortar(class_327 fuente, String s, int maxPx) {
        // Text that already fits is returned without an ellipsis.
        if (fuente.method_1727(s) <= maxPx) return s;
        String recortado = s;
        // Drops one character at a time until the text plus "..." fits, but stops at 4 characters,
        // so very narrow widths can still overflow.
        while (recortado.length() > 4 && fuente.method_1727(recortado + "...") > maxPx) {
            recortado = recortado.substring(0, recortado.length() - 1);
        }
        return recortado + "...";
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        g.method_25300(this.field_22793, "§eDesmutear sonidos del mod", this.field_22789 / 2, 6, 0xFFFFFFFF);

        g.method_51433(this.field_22793, "§7Silenciados por el mod  (§e*§7 = sonó hace poco)", colIzqX, 44, 0xFFAAAAAA, true);
        g.method_51433(this.field_22793, "§7Permitidos (se escuchan)", colDerX, 44, 0xFFAAAAAA, true);

        // Draws only the labels of the current page; the row buttons were already placed at the
        // same y offsets during the rebuild.
        for (int i = 0; i < etiquetasIzq.size(); i++) {
            g.method_51433(this.field_22793, etiquetasIzq.get(i), colIzqX, startY + i * FILA_ALTO + 1, 0xFFFFFFFF, true);
        }
        for (int i = 0; i < etiquetasDer.size(); i++) {
            g.method_51433(this.field_22793, etiquetasDer.get(i), colDerX, startY + i * FILA_ALTO + 1, 0xFFFFFFFF, true);
        }
        if (etiquetasIzq.isEmpty()) {
            g.method_51433(this.field_22793, "§7(ningún sonido coincide)", colIzqX, startY, 0xFFAAAAAA, true);
        }
        if (etiquetasDer.isEmpty()) {
            g.method_51433(this.field_22793, "§7(ninguno permitido)", colDerX, startY, 0xFFAAAAAA, true);
        }

        int pagY = startY + filasPorPagina * FILA_ALTO + 4;
        g.method_51433(this.field_22793, "§8" + resumenIzq, colIzqX + 56, pagY + 4, 0xFF888888, true);
        g.method_51433(this.field_22793, "§8" + resumenDer, colDerX + 56, pagY + 4, 0xFF888888, true);

        // Widgets are drawn after the labels, and the placeholder after the widgets, so the hint
        // shows on top of the empty search box.
        super.method_25394(g, mouseX, mouseY, delta);

        // The hint appears only while the box is empty, so it disappears as soon as something is
        // typed.
        if (buscador != null && buscador.method_1882().isEmpty()) {
            g.method_51433(this.field_22793, "§7Buscar sonido (ej: bell, sheep, experience)...",
                buscador.method_46426() + 4, buscador.method_46427() + 4, 0xFF777777, true);
        }
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one instead of leaving the screen empty.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
