/*
 * Manages a manual list of blocked sound paths: the left column pages through
 * ValtelinGensClient.logSonidos with a block button per path, and the right column lists
 * ModConfig.sonidosBloqueados with a remove button each. method_25426 snapshots both lists, builds
 * the buttons and fills the label lists that method_25394 draws row by row. Every change to
 * ModConfig.sonidosBloqueados is saved at once and followed by a full rebuild through
 * method_25426, while paginaRecientes survives rebuilds because it is a field.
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
 * GUI para bloquear sonidos: izquierda los sonidos recientemente detectados
 * (cualquier sonido ya listado no se puede volver a bloquear), derecha la
 * lista de sonidos bloqueados con botón para quitar individualmente.
 */
@Environment(EnvType.CLIENT)
public class SoundBlockScreen extends class_437 {

    /**
     * Ten rows of 18 px per page, which puts the paging buttons at 34 + 10 * 18 + 6 = 220 px.
     */
    private static final int FILAS_POR_PAGINA = 10;
    private static final int FILA_ALTO = 18;

    /**
     * Screen reopened by method_25419 when this one is left.
     */
    private final class_437 parent;
    private int paginaRecientes = 0;

    /**
     * Index i of each list is drawn on row i, so rows must be added in display order.
     */
    private final List<String> etiquetasRecientes = new ArrayList<>();
    private final List<String> etiquetasBloqueados = new ArrayList<>();
    private int colIzqX, colDerX, colAncho;
    private int startY;

    public SoundBlockScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Sonidos"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        etiquetasRecientes.clear();
        etiquetasBloqueados.clear();

        int margen = 20;
        colIzqX = margen;
        // With field_22789 = 400, colAncho = 170, the right column starts at 210 and labels get
        // colAncho - 75 = 95 px.
        colAncho = this.field_22789 / 2 - margen - 10;
        colDerX = this.field_22789 / 2 + 10;
        startY = 34;

        // Columna izquierda: sonidos recientes
        List<String> recientes;
        // Copied under the log's monitor, so the rows below come from one consistent snapshot.
        synchronized (ValtelinGensClient.logSonidos) {
            recientes = new ArrayList<>(ValtelinGensClient.logSonidos);
        }
        // With paginaRecientes = 1 and 14 logged paths, desde = 10 and hasta = 14: four rows, a '<
        // Antes' button and no 'Después >'.
        int desde = paginaRecientes * FILAS_POR_PAGINA;
        int hasta = Math.min(recientes.size(), desde + FILAS_POR_PAGINA);
        for (int i = desde; i < hasta; i++) {
            String ruta = recientes.get(i);
            // Buttons here are 16 px high and set 2 px above the row, labels 1 px below it, to fit
            // the 18 px step.
            int fy = startY + (i - desde) * FILA_ALTO;
            // The same sonidoBloqueadoManual check decides the '✓' text, field_22763 and whether a
            // press adds anything.
            final boolean bloqueado = ValtelinGensClient.sonidoBloqueadoManual(ruta);
            etiquetasRecientes.add(acortar("§f" + ruta, colAncho - 75));
            class_4185 btn = class_4185.method_46430(
                            class_2561.method_43470(bloqueado ? "✓" : "Bloquear"),
                            pulsar -> {
                                // Re-checked when pressed so a path blocked after this row was
                                // built is not appended again.
                                if (!ValtelinGensClient.sonidoBloqueadoManual(ruta)) {
                                    // Stored as the exact path string shown in the label, then
                                    // saved and the screen rebuilt so the row shows '✓'.
                                    ModConfig.sonidosBloqueados.add(ruta);
                                    ModConfig.save();
                                    method_25426();
                                }
                            })
                    .method_46434(colIzqX + colAncho - 65, fy - 2, 65, 16).method_46431();
            btn.field_22763 = !bloqueado;
            method_37063(btn);
        }

        int botonesPagY = startY + FILAS_POR_PAGINA * FILA_ALTO + 6;
        // '< Antes' only past the first page, 'Después >' only while the log holds paths beyond
        // hasta.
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

        // Columna derecha: sonidos bloqueados
        List<String> bloqueados = new ArrayList<>(ModConfig.sonidosBloqueados);
        // The right column is not paged: only the first ten paths get a 'Quitar' button, and with
        // 13 the next label reads '... y 3 más'.
        int maxDer = Math.min(bloqueados.size(), FILAS_POR_PAGINA);
        for (int i = 0; i < maxDer; i++) {
            String ruta = bloqueados.get(i);
            int fy = startY + i * FILA_ALTO;
            etiquetasBloqueados.add(acortar("§c" + ruta, colAncho - 75));
            method_37063(class_4185.method_46430(class_2561.method_43470("Quitar"), p -> {
                        // Removes this row's path from the live config list, then saves and
                        // rebuilds.
                        ModConfig.sonidosBloqueados.remove(ruta);
                        ModConfig.save();
                        method_25426();
                    })
                    .method_46434(colDerX + colAncho - 65, fy - 2, 65, 16).method_46431());
        }
        if (bloqueados.size() > maxDer) {
            // Added last, so it lands in row slot 10, drawn at 34 + 10 * 18 + 1 = 215.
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
        // Translucent black (alpha 0xCC) over the whole area first, so everything after is drawn
        // on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        context.method_25300(this.field_22793,
                "§eSonidos", this.field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_51433(this.field_22793, "§7Sonidos recientes sin clasificar:",
                colIzqX, 22, 0xFFAAAAAA, true);
        context.method_51433(this.field_22793, "§7Bloqueados:",
                colDerX, 22, 0xFFAAAAAA, true);
        for (int i = 0; i < etiquetasRecientes.size(); i++) {
            context.method_51433(this.field_22793, etiquetasRecientes.get(i),
                    colIzqX, startY + i * FILA_ALTO + 1, 0xFFFFFFFF, true);
        }
        for (int i = 0; i < etiquetasBloqueados.size(); i++) {
            context.method_51433(this.field_22793, etiquetasBloqueados.get(i),
                    colDerX, startY + i * FILA_ALTO + 1, 0xFFFFFFFF, true);
        }
        // Shown for an empty log and also when paginaRecientes points past the log's end.
        if (etiquetasRecientes.isEmpty()) {
            context.method_51433(this.field_22793,
                    "§7(todavía no se registró ningún sonido)",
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
        // Goes back to parent only when field_22787 is set.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
