/*
 * Lets the player block chat messages one by one, with a page of recently logged messages on the
 * left and the saved blocked list on the right. method_25426 snapshots
 * ValtelinGensClient.logMensajesChat and ModConfig.mensajesBloqueados, builds one button per row,
 * and fills the label lists that method_25394 draws at matching row positions. Each block, remove
 * or page button changes ModConfig or paginaRecientes, saves when the config changed, and calls
 * method_25426 again so labels and buttons are rebuilt from fresh data.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * GUI del modo "muteo de promoción": el jugador busca un mensaje reciente
 * que sepa que es publicidad de la tienda y lo marca individualmente (nick +
 * mensaje exacto).
 */
@Environment(EnvType.CLIENT)
public class PromoBlockScreen extends class_437 {

    /**
     * Rows per page on the left and the cap on rows shown on the right; with FILA_ALTO it fixes
     * the paging buttons at 34 + 8 * 20 + 6 = 200 px.
     */
    private static final int FILAS_POR_PAGINA = 8;
    private static final int FILA_ALTO = 20;

    /**
     * Screen reopened by method_25419 when this one is left.
     */
    private final class_437 parent;
    /**
     * Kept across rebuilds, since method_25426 reads it but never resets it; only the paging
     * buttons change it.
     */
    private int paginaRecientes = 0;

    /**
     * Filled in row order by method_25426 and read by method_25394, so index i is drawn on row i
     * at startY + i * FILA_ALTO + 2.
     */
    private final List<String> etiquetasRecientes = new ArrayList<>();
    private final List<String> etiquetasBloqueados = new ArrayList<>();
    /**
     * Layout values set in method_25426 from field_22789 and shared with method_25394; they are 0
     * until the first build.
     */
    private int colIzqX, colDerX, colAncho;
    private int startY;

    public PromoBlockScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Mutear promoción de tienda"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Cleared before rows are added, so a rebuild never appends to the previous build's
        // labels.
        etiquetasRecientes.clear();
        etiquetasBloqueados.clear();

        int margen = 20;
        colIzqX = margen;
        // Each column is half the width less 30 px; with field_22789 = 400, colAncho = 170 and the
        // right column starts at 210.
        colAncho = this.field_22789 / 2 - margen - 10;
        colDerX = this.field_22789 / 2 + 10;
        startY = 34;

        // ── Sección mensajes recientes (izquierda) ───────────────────────────
        List<String[]> recientes;
        // Copied while holding the log's monitor, so paging and row building below work on one
        // snapshot.
        synchronized (ValtelinGensClient.logMensajesChat) {
            recientes = new ArrayList<>(ValtelinGensClient.logMensajesChat);
        }
        // With paginaRecientes = 2 and 20 logged messages, desde = 16 and hasta = 20: four rows
        // and no 'Después >' button. If the log drops below desde, no row is built, the empty note
        // shows and only '< Antes' remains.
        int desde = paginaRecientes * FILAS_POR_PAGINA;
        int hasta = Math.min(recientes.size(), desde + FILAS_POR_PAGINA);
        for (int i = desde; i < hasta; i++) {
            String nick = recientes.get(i)[0];
            String msg = recientes.get(i)[1];
            // The button sits 4 px above this y and the label is drawn 2 px below it; the third
            // row gives fy = 74, button at 70, text at 76.
            int fy = startY + (i - desde) * FILA_ALTO;
            final boolean bloqueado = ValtelinGensClient.estaBloqueado(nick, msg);
            // colAncho - 75 leaves a 10 px gap before the 65 px button at colIzqX + colAncho - 65;
            // with colAncho = 170 the text gets 95 px.
            etiquetasRecientes.add(acortar("§e" + nick + "§7: §f" + msg, colAncho - 75));
            class_4185 btn = class_4185.method_46430(
                            class_2561.method_43470(bloqueado ? "✓" : "Bloquear"),
                            pulsar -> {
                                // Checked again when pressed, so a message blocked after this row
                                // was built is not added twice.
                                if (!ValtelinGensClient.estaBloqueado(nick, msg)) {
                                    ModConfig.mensajesBloqueados.add(
                                            new ModConfig.MensajeBloqueado(nick, msg));
                                    ModConfig.save();
                                    method_25426();
                                }
                            })
                    .method_46434(colIzqX + colAncho - 65, fy - 4, 65, 18).method_46431();
            // Rows already blocked get field_22763 false; the press handler's own check covers
            // them as well.
            btn.field_22763 = !bloqueado;
            method_37063(btn);
        }

        // Paginación de mensajes recientes
        int botonesPagY = startY + FILAS_POR_PAGINA * FILA_ALTO + 6;
        if (paginaRecientes > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("< Antes"), p -> {
                        paginaRecientes--;
                        method_25426();
                    })
                    .method_46434(colIzqX, botonesPagY, 75, 18).method_46431());
        }
        if (hasta < recientes.size()) {
            method_37063(class_4185.method_46430(class_2561.method_43470("Después >"), p -> {
                        paginaRecientes++;
                        method_25426();
                    })
                    .method_46434(colIzqX + colAncho - 75, botonesPagY, 75, 18).method_46431());
        }

        // ── Sección mensajes bloqueados (derecha) ─────────────────────────────
        List<ModConfig.MensajeBloqueado> bloqueados = new ArrayList<>(ModConfig.mensajesBloqueados);
        // Only the first eight entries get a row and a 'Quitar' button; with 11 entries a ninth
        // label reads '... y 3 más'.
        int maxDer = Math.min(bloqueados.size(), FILAS_POR_PAGINA);
        for (int i = 0; i < maxDer; i++) {
            ModConfig.MensajeBloqueado b = bloqueados.get(i);
            int fy = startY + i * FILA_ALTO;
            etiquetasBloqueados.add(acortar("§c" + b.nick + "§7: §f" + b.mensaje, colAncho - 75));
            method_37063(class_4185.method_46430(class_2561.method_43470("Quitar"), p -> {
                        // Removes the entry object captured for this row from the live config
                        // list, then saves and rebuilds.
                        ModConfig.mensajesBloqueados.remove(b);
                        ModConfig.save();
                        method_25426();
                    })
                    .method_46434(colDerX + colAncho - 65, fy - 4, 65, 18).method_46431());
        }
        if (bloqueados.size() > maxDer) {
            etiquetasBloqueados.add("§7... y " + (bloqueados.size() - maxDer) + " más");
        }

        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), p -> method_25419())
                .method_46434(this.field_22789 / 2 - 60, this.field_22790 - 24, 120, 18).method_46431());
    }

    /** The label is cut to maxPx pixels as the font measures it, with "..." at the end. */
    private String acortar(String s, int maxPx) {
        return SonidosPermitidosScreen.acortar(this.field_22793, s, maxPx);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole area in translucent black (alpha 0xCC) before any text, so labels and
        // buttons appear on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        context.method_25300(this.field_22793,
                "§eMutear promoción de tienda", this.field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_51433(this.field_22793, "§7Mensajes recientes:",
                colIzqX, 22, 0xFFAAAAAA, true);
        context.method_51433(this.field_22793, "§7Bloqueados:",
                colDerX, 22, 0xFFAAAAAA, true);
        for (int i = 0; i < etiquetasRecientes.size(); i++) {
            context.method_51433(this.field_22793, etiquetasRecientes.get(i),
                    colIzqX, startY + i * FILA_ALTO + 2, 0xFFFFFFFF, true);
        }
        for (int i = 0; i < etiquetasBloqueados.size(); i++) {
            context.method_51433(this.field_22793, etiquetasBloqueados.get(i),
                    colDerX, startY + i * FILA_ALTO + 2, 0xFFFFFFFF, true);
        }
        // An empty label list means no row was built for this page, covering both an empty log and
        // a page past its end.
        if (etiquetasRecientes.isEmpty()) {
            context.method_51433(this.field_22793,
                    "§7(todavía no se registró ningún mensaje)",
                    colIzqX, startY, 0xFFAAAAAA, true);
        }
        if (etiquetasBloqueados.isEmpty()) {
            context.method_51433(this.field_22793,
                    "§7(ninguno bloqueado)", colDerX, startY, 0xFFAAAAAA, true);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Goes back to parent only when field_22787 is set; otherwise nothing happens.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
