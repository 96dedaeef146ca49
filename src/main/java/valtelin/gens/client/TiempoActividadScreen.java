/*
 * Shows playing time per activity day: the live total for the current day on top, then earlier
 * days from ModConfig.historialActividad, all in one list moved by the mouse wheel. Nothing is
 * laid out ahead of time: method_25394 reads the current day key and seconds from
 * ValtelinGensClient, snapshots the history, and computes every row position from scroll on each
 * frame. method_25401 only changes scroll, which the next frame picks up.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Muestra el tiempo de actividad en la modalidad Gens: el día actual arriba
 * y debajo los días anteriores registrados.
 *
 * Un "día de actividad" va de las 22:00 de un día a las 22:00 del día
 * siguiente, igual al reset del server, no a la medianoche del calendario.
 */
@Environment(EnvType.CLIENT)
public class TiempoActividadScreen extends class_437 {

    private final class_437 parent;

    /**
     * Row step in px, and the unscrolled y of the current-day row.
     */
    private static final int FILA_ALTO = 16;
    private static final int LISTA_Y0 = 46;
    /**
     * Pixels the list is shifted up; kept at 0 or more.
     */
    private int scroll = 0;

    public TiempoActividadScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Tiempo de actividad"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Only the 'Volver' button is built here; all rows are drawn directly in method_25394, so
        // scrolling needs no rebuild.
        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), p -> method_25419())
                .method_46434(this.field_22789 / 2 - 60, this.field_22790 - 24, 120, 18).method_46431());
    }

    /**
     * With at least one hour the seconds are dropped: 3725 gives '1h 2m', 125 gives '2m 5s', 59
     * gives '59s', 0 gives '0s'.
     */
    private static String formatDuracion(long segundos) {
        long h = segundos / 3600;
        long m = (segundos % 3600) / 60;
        if (h > 0) return h + "h " + m + "m";
        long s = segundos % 60;
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }

    /**
     * Reverses three '-' separated parts, 'a-b-c' becoming 'c/b/a'; any other number of parts is
     * returned unchanged.
     */
    private static String formatFecha(String claveIso) {
        String[] partes = claveIso.split("-");
        if (partes.length != 3) return claveIso;
        return partes[2] + "/" + partes[1] + "/" + partes[0];
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        context.method_25300(this.field_22793,
                "§eTiempo de actividad en la modalidad Gens", this.field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_25300(this.field_22793,
                "§7(un día va de 22:00 a 22:00, como el reset del server)", this.field_22789 / 2, 20, 0xFF888888);

        String claveHoy = ValtelinGensClient.claveDiaActividadActual();
        long segundosHoy = ValtelinGensClient.segundosActividadHoy();

        List<ModConfig.RegistroActividad> historial;
        // Copied under the list's monitor so the filtering and sorting below touch only the
        // snapshot.
        synchronized (ModConfig.historialActividad) {
            historial = new ArrayList<>(ModConfig.historialActividad);
        }
        // El día actual lo mostramos aparte, arriba (es en vivo), el resto abajo
        // del mismo scroll, ordenados de más reciente a más viejo.
        historial.removeIf(registro -> registro.fecha.equals(claveHoy));
        // Sorted by descending string order of fecha, which is newest first only while the keys
        // compare like dates.
        historial.sort(Comparator.<ModConfig.RegistroActividad, String>comparing(registro -> registro.fecha).reversed());

        int left = this.field_22789 / 2 - 150;
        int right = this.field_22789 / 2 + 150;
        // Rows start at LISTA_Y0 shifted up by scroll and are drawn only while y stays between 30
        // px from the top and 30 px from the bottom.
        int y = LISTA_Y0 - scroll;
        int limiteArriba = 30;
        int limiteAbajo = this.field_22790 - 30;

        if (y >= limiteArriba && y <= limiteAbajo) {
            context.method_51433(this.field_22793, "§d§lHoy §7(" + formatFecha(claveHoy) + ")", left, y, 0xFFFFFFFF, true);
            // Right-aligned by subtracting the measured text width from right, 150 px past the
            // center.
            context.method_51433(this.field_22793, "§d§l" + formatDuracion(segundosHoy),
                    right - this.field_22793.method_1727(formatDuracion(segundosHoy)), y, 0xFFFFFFFF, true);
        }
        // An extra 6 px separates the current day from the history rows.
        y += FILA_ALTO + 6;

        if (historial.isEmpty()) {
            if (y >= limiteArriba && y <= limiteAbajo) {
                context.method_51433(this.field_22793,
                        "§7(todavía no hay días anteriores registrados)",
                        left, y, 0xFF888888, true);
            }
        } else {
            for (ModConfig.RegistroActividad r : historial) {
                if (y >= limiteArriba && y <= limiteAbajo) {
                    String dur = formatDuracion(r.segundos);
                    context.method_51433(this.field_22793, "§7" + formatFecha(r.fecha), left, y, 0xFFCCCCCC, true);
                    context.method_51433(this.field_22793, "§7" + dur,
                            right - this.field_22793.method_1727(dur), y, 0xFFCCCCCC, true);
                }
                y += FILA_ALTO;
                // Stops walking once y is more than a row below the lower limit; with field_22790
                // = 240 and scroll 0, rows at 68, 84 … 196 are drawn and the loop ends when y
                // reaches 228.
                if (y > limiteAbajo + FILA_ALTO) break;
            }
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int pasoScroll = FILA_ALTO * 2;
        // Wheel amount times 32 px, rounded; verticalAmount = 1.0 lowers scroll by 32, moving back
        // toward the top, where it stops at 0.
        scroll = Math.max(0, scroll - (int) Math.round(verticalAmount * pasoScroll));
        return true;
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
