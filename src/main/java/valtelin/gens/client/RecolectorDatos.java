package valtelin.gens.client;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Lector del HOLOGRAMA del recolector de gens.
 *
 * El cartel del recolector muestra el dueño, el nivel, la capacidad
 * ("Capacidad de Items: actual / capacidad") y el multiplicador. Cuando llega
 * al tope, el recolector deja de producir.
 *
 * Esta clase hace el parseo del texto, la matemática y los acumuladores de
 * la ventana de muestras con la que se estima el ritmo.
 */
@Environment(EnvType.CLIENT)
public final class RecolectorDatos {

    // ── Parseo del holograma ──────────────────────────────────────────────────
    private static final Pattern P_DUENO =
            Pattern.compile("Due[ñn]o:\\s*([^\\r\\n]+)");
    private static final Pattern P_NIVEL =
            Pattern.compile("Nivel de Recolector:\\s*([\\d.,]+)");
    private static final Pattern P_CAP =
            Pattern.compile("Capacidad de Items:\\s*([\\d.,]+)\\s*/\\s*([\\d.,]+)");
    private static final Pattern P_MULT =
            Pattern.compile("Multiplicador:\\s*([\\d.,]+)\\s*x", Pattern.CASE_INSENSITIVE);

    // ── Ventana / umbrales de la línea de tiempo ──────────────────────────────
    static final long VENTANA_MS = 180_000;   // 3 minutos de historial
    static final long MIN_OBSERVADO_MS = 20_000; // ritmo calculado desde 20 s observados
    static final long MAX_HUECO_MS = 10_000;  // hueco máximo entre lecturas

    /** Observación del recolector compartida entre miembros de la isla. */
    @Environment(EnvType.CLIENT)
    public record Snap(String isla, long ts, double actual, double max, double mult, int nivel, double ritmo,
            String por) {}

    // ── Último estado conocido (lo que muestra el HUD) ────────────────────────
    public double ritmoFijo = -1;  // ritmo congelado (items/min); -1 = sin congelar
    public String dueno = "";
    public int nivel = 0;
    public double actual = 0;
    public double max = 0;
    public double mult = 0;
    public long ultimaLecturaMs = 0;
    public boolean hayDatos = false;
    /** Cuándo se llenará el recolector a este ritmo (epoch ms), o 0 si no hay ritmo. */
    public long llenoEnMs = 0;

    // ── Acumuladores ──────────────────────────────────────────────────────────
    /** {tiempoMs, delta, intervalMs} por lectura, los últimos 3 min. */
    private final ArrayDeque<double[]> muestras = new ArrayDeque<>();
    private double sumDelta = 0, sumDt = 0;

    private double prevActual = -1;
    private long prevMs = 0;

    /** Extrae el dueño del cartel, o null si no aparece. */
    public static String dueno(String s) {
        Matcher m = P_DUENO.matcher(s);
        return m.find() ? m.group(1).trim() : null;
    }

    /**
     * Every non-digit is dropped, so "12,340" and "12.340" both read as 12340; a string with no
     * digits gives 0.
     */
    static double num(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.isEmpty()) return 0;
        try {
            return Double.parseDouble(d);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /** Parsea el cartel. Devuelve true si trajo "Capacidad de Items". */
    public boolean leer(String s, long ahoraMs) {
        Matcher cap = P_CAP.matcher(s);
        if (!cap.find()) return false;
        double valor = num(cap.group(1));
        double tope = num(cap.group(2));
        // A zero or unreadable capacity is rejected before any field changes, so the last good
        // reading stays on the HUD.
        if (tope <= 0) return false;

        Matcher m = P_DUENO.matcher(s);
        if (m.find()) dueno = m.group(1).trim();
        m = P_NIVEL.matcher(s);
        if (m.find()) nivel = (int) num(m.group(1));
        m = P_MULT.matcher(s);
        if (m.find())
            try { mult = Double.parseDouble(m.group(1).replace(',', '.')); } catch (NumberFormatException ignored) {}

        // Línea de tiempo (solo mientras se produce).
        if (prevActual >= 0) {
            long dt = ahoraMs - prevMs;
            double delta = valor - prevActual;
            // A sample is kept only if time moved forward by at most 10 s, the count did not drop
            // (so emptying is ignored), the previous reading was below the cap (a full collector
            // does not produce), and the jump is not abrupt.
            if (dt > 0 && dt <= MAX_HUECO_MS && delta >= 0 && prevActual < tope && !esSalto(delta, dt)) {
                muestras.addLast(new double[]{ahoraMs, delta, dt});
                sumDelta += delta;
                sumDt += dt;
            }
        }
        // These update even when the sample is rejected, so the next delta is measured from this
        // reading and not across the rejected one.
        prevActual = valor;
        prevMs = ahoraMs;

        // Descarta las muestras fuera de la ventana de 3 min.
        while (!muestras.isEmpty() && ahoraMs - muestras.peekFirst()[0] > VENTANA_MS) {
            double[] v = muestras.removeFirst();
            sumDelta -= v[1];
            sumDt -= v[2];
        }

        actual = valor;
        max = tope;
        ultimaLecturaMs = ahoraMs;
        hayDatos = true;

        // The rate is taken after eviction, so the ETA uses only the last 3 min.
        double r = ritmoPorMin();
        // Example: 327,149 of 900,000 at 12,340/min leaves 572,851 items, about 46.4 min, so it
        // fills in about 46m 25s.
        if (valor >= tope) llenoEnMs = ahoraMs;       // ya lleno (no produce)
        else if (r > 0) llenoEnMs = ahoraMs + (long) ((tope - valor) / r * 60000); // en el ritmo del momento
        else llenoEnMs = 0;                           // sin datos de ritmo aún
        return true;
    }

    /** Descarta saltos abruptos: delta > 50× el ritmo + 1k items por minuto. */
    private boolean esSalto(double delta, long dt) {
        // With no rate yet, nothing counts as a jump. Example: at 1,000/min the limit is
        // 51,000/min, so in a 1,000 ms interval any delta above 850 is dropped.
        double r = ritmoPorMin();
        if (r <= 0) return false;
        return (delta / dt) * 60000.0 > r * 50.0 + 1000.0;
    }

    /**
     * Ritmo en items/min. Si hay un ritmo congelado (cargado de un snapshot),
     * se usa ese; si no, se calcula de la línea de tiempo, y solo cuando hay al
     * menos 20 s observados (si no, -1).
     */
    public double ritmoPorMin() {
        if (ritmoFijo >= 0) return ritmoFijo;
        // sumDt only counts accepted intervals, not wall time. Gaps and rejected samples do not
        // move it toward 20 s.
        if (sumDt < MIN_OBSERVADO_MS) return -1;
        // Example: 24,680 items over 120,000 ms gives 12,340/min. The max(0, …) keeps a small
        // negative rounding leftover from the running subtraction from giving a negative rate.
        return Math.max(0, sumDelta) / sumDt * 60000.0;
    }

    /**
     * Carga una observación recibida como estado actual, con su ritmo
     * congelado, y proyecta cuándo se llenará.
     */
    public void cargarSnap(RecolectorDatos.Snap s) {
        // Partir limpio: ritmo y actual tienen que venir del MISMO reporte.
        limpiar();
        dueno = s.isla();
        nivel = s.nivel();
        actual = s.actual();
        max = s.max();
        mult = s.mult();
        ultimaLecturaMs = s.ts();
        hayDatos = true;
        // The sender's rate may be -1 when it had no rate yet. In that case no fill time is
        // projected.
        ritmoFijo = s.ritmo();
        if (actual >= max) {
            llenoEnMs = s.ts(); // ya reportado lleno
        } else if (ritmoFijo > 0) {
            // The projection counts from the snapshot's own time, not from now, so a late snapshot
            // does not push the fill time forward.
            llenoEnMs = s.ts() + (long) ((max - actual) / ritmoFijo * 60000);
        } else {
            llenoEnMs = 0;
        }
    }

    /** Vuelve a "no hay datos". */
    public void limpiar() {
        ritmoFijo = -1;
        hayDatos = false;
        dueno = "";
        nivel = 0;
        actual = 0;
        max = 0;
        mult = 0;
        ultimaLecturaMs = 0;
        llenoEnMs = 0;
        muestras.clear();
        sumDelta = 0;
        sumDt = 0;
        // -1 means no previous reading, so the first reading after clearing only sets the baseline
        // and adds no sample.
        prevActual = -1;
        prevMs = 0;
    }

    // ── Formato compartido por el HUD ─────────────────────────────────────────

    /** Número entero con separador de miles ("12,340"). */
    public static String miles(double v) {
        // Locale.US keeps the comma as the grouping separator whatever the system locale is.
        return String.format(Locale.US, "%,.0f", v);
    }

    public static String duracion(long ms) {
        // Negative durations show as "0s", and partial seconds are truncated.
        long s = Math.max(0, ms / 1000);
        long d = s / 86400, h = s % 86400 / 3600, m = s % 3600 / 60, sec = s % 60;
        // Only the two largest units are shown. 2,785,349 ms gives "46m 25s" and 90,061,000 ms
        // gives "1d 1h".
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + String.format("%02d", m) + "m";
        if (m > 0) return m + "m " + String.format("%02d", sec) + "s";
        return sec + "s";
    }

    /** Barra de 20 celdas: ≥0.9 rojo, ≥0.7 dorado, si no verde. */
    public static String barra(double frac) {
        // Cells use the fraction clamped to [0,1]: 0.36 gives 7 of 20. The colour uses the
        // unclamped value, so an overfull collector stays red.
        int llenos = (int) Math.round(Math.max(0, Math.min(1, frac)) * 20);
        String color = frac >= 0.9 ? "§c" : frac >= 0.7 ? "§6" : "§a";
        return color + "|".repeat(llenos) + "§8" + "|".repeat(20 - llenos);
    }
}
