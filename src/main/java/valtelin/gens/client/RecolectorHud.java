package valtelin.gens.client;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8113;

/**
 * HUD del recolector de gens.
 *
 * Lee el holograma del recolector de la isla propia (el más cercano):
 * "Capacidad de Items", nivel, multiplicador y dueño, y muestra los items,
 * una barra de llenado, el ritmo, cuándo se llenará y el multiplicador.
 * Si no hay lectura propia reciente, puede mostrar los datos más nuevos
 * recibidos de otro miembro de la isla.
 */
@Environment(EnvType.CLIENT)
public final class RecolectorHud {
    /** Borde propio del HUD del recolector. */
    static final int BORDE = 0xFFB347;

    /** Datos + proyección propios (alimentados desde el tick). */
    private static final RecolectorDatos DATOS = new RecolectorDatos();
    /** Copia de los últimos datos recibidos de otro miembro. */
    private static final RecolectorDatos REMOTO = new RecolectorDatos();
    /** Proyección remota recibida (null = sin dato). */
    public static volatile RecolectorDatos.Snap remoto = null;
    /**
     * Compared by reference: REMOTO is reloaded only when a different Snap object has been
     * published.
     */
    private static RecolectorDatos.Snap remotoCargado = null;
    /** Antigüedad máxima (ms) de la lectura propia para considerarla viva. */
    static final long VIVO_MS = 15_000L;
    private static int tick = 0;

    private RecolectorHud() {}

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(RecolectorHud::tick);
        // The same render is also registered in EXTRAS_EN_NEGRO.
        HudRenderCallback.EVENT.register((g, dt) -> {
            if (AhorroRender.sinMundo()) return;
            render(g);
        });
        AhorroRender.EXTRAS_EN_NEGRO.add(RecolectorHud::render);
    }

    /** Busca los hologramas del recolector en el mundo del cliente y alimenta los
     *  datos SOLO con el más cercano de la isla propia. */
    private static void tick(class_310 mc) {
        // Own data is cleared when there is no island, world or player, so a reading from a
        // forgotten island is never shown again.
        if (!RecolectorIsla.activa() || mc.field_1687 == null || mc.field_1724 == null) {
            // Sin isla detectada no hay nada que mostrar.
            if (DATOS.hayDatos) DATOS.limpiar();
            return;
        }
        // No leer el mundo cada tick: ~1/s.
        if (++tick % 20 != 0) return;
        // Any exception during the scan is swallowed. That pass simply feeds nothing.
        try {
            // Both sides go through norm, so colour codes, extra spaces and case do not stop an
            // owner match.
            String miIsla = RecolectorIslaInfo.norm(RecolectorIsla.isla());
            String mejorTexto = null;
            double mejorDist = Double.MAX_VALUE;
            // SOLO los carteles de MI isla: no se copian datos de una isla ajena
            // por estar más cerca.
            for (class_1297 e : mc.field_1687.method_18112()) {
                if (!(e instanceof class_8113.class_8123 cartel)) continue;
                class_2561 nombre = cartel.method_48915();
                if (nombre == null) continue;
                String texto = nombre.getString();
                if (texto == null || !texto.contains("RECOLECTOR DE GENS")) continue;
                String d = RecolectorDatos.dueno(texto);
                if (d == null || !RecolectorIslaInfo.norm(d).equals(miIsla)) continue;
                double dist = mc.field_1724.method_5858(e);
                if (dist < mejorDist) {
                    mejorDist = dist;
                    mejorTexto = texto;
                }
            }
            // Only the nearest matching sign feeds the data. If none is found, the own reading is
            // left to age past VIVO_MS.
            if (mejorTexto != null) DATOS.leer(mejorTexto, System.currentTimeMillis());
        } catch (Throwable ignored) {}
    }

    /** true si hay una lectura propia de hace como mucho {@link #VIVO_MS}. */
    static boolean vivo(long ahora) {
        // 15 s against a scan of about once per second tolerates several missed passes before the
        // own reading counts as stale.
        return DATOS.hayDatos && ahora - DATOS.ultimaLecturaMs <= VIVO_MS;
    }

    /** Snapshot del dato propio, o null sin lectura reciente (ver {@link #vivo}). */
    static RecolectorDatos.Snap snapVivo(String isla, String por, long ahora) {
        if (!vivo(ahora)) return null;
        // ts is the time of the last reading, not now, so receivers can show its real age. The
        // rate may be -1.
        return new RecolectorDatos.Snap(isla, DATOS.ultimaLecturaMs, DATOS.actual,
                                        DATOS.max, DATOS.mult, DATOS.nivel, DATOS.ritmoPorMin(), por);
    }

    private static void render(class_332 g) {
        // Sub-opción; sin isla detectada no hay HUD.
        if (!ModConfig.mostrarHudRecolector) return;
        if (!RecolectorIsla.activa()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1690.field_1842) return;
        long ahora = System.currentTimeMillis();
        // Prioridad del HUD: dato propio fresco > snapshot remoto más nuevo que el
        // dato propio > dato propio viejo.
        RecolectorDatos datos = null;
        String nota = null;
        // The volatile field is read once, so every check and the load below use the same snapshot
        // even if another thread replaces it.
        RecolectorDatos.Snap snap = remoto;
        // Un snapshot remoto vale solo si es de MI isla.
        boolean remotoValido = snap != null && RecolectorIslaInfo.clave(snap.isla())
                .equals(RecolectorIslaInfo.clave(RecolectorIsla.isla()));
        // Remote data is used only when the own reading is not fresh, and only if it is newer than
        // the own last reading or there is no own data at all.
        if (vivo(ahora)) {
            datos = DATOS;
        } else if (remotoValido && (!DATOS.hayDatos || snap.ts() > DATOS.ultimaLecturaMs)) {
            // Solo se recarga REMOTO cuando llega un snapshot distinto.
            if (snap != remotoCargado) {
                REMOTO.cargarSnap(snap);
                remotoCargado = snap;
            }
            datos = REMOTO;
            nota = "§8Datos de §7" + (snap.por() == null || snap.por().isEmpty()
                            ? "otro miembro" : snap.por())
                    + "§8, hace " + RecolectorDatos.duracion(ahora - snap.ts()) + " (Telegram)";
        } else if (DATOS.hayDatos) {
            datos = DATOS;
        }
        if (datos == null) return;
        ValtelinGensClient.dibujarBloque(g, ModConfig.hudRecolectorX, ModConfig.hudRecolectorY,
                titulo(datos), lineas(datos, ahora, nota).toArray(new String[0]),
                ModConfig.hudRecolectorEscala, BORDE);
    }

    static String titulo(RecolectorDatos d) {
        return "§6Recolector " + (d.nivel > 0 ? "§7Nv." + d.nivel : "");
    }

    /** Líneas del HUD: items, barra, ritmo, llenado, multiplicador y avisos. */
    static List<String> lineas(RecolectorDatos d, long ahora, String nota) {
        List<String> out = new ArrayList<>();
        // With no capacity the fraction is 0, which avoids a division by zero.
        double frac = d.max > 0 ? d.actual / d.max : 0;
        out.add("§eItems: §f" + RecolectorDatos.miles(d.actual)
                + "§7/§f" + RecolectorDatos.miles(d.max)
                + " §7(" + Math.round(frac * 100) + "%)");
        out.add(RecolectorDatos.barra(frac));
        double ritmo = d.ritmoPorMin(); // items por minuto
        // Negative means fewer than 20 s of accepted samples, or a snapshot sent without a rate.
        if (ritmo < 0) {
            out.add("§eRitmo: §7calculando...");
        } else {
            // The hourly figure is the per-minute rate × 60: 12,340/min gives 740,400/h.
            out.add("§eRitmo: §f" + RecolectorDatos.miles(ritmo) + "/min"
                    + " §7(" + RecolectorDatos.miles(ritmo * 60) + "/h)");
        }
        // ETA: en rojo si ya está lleno (se pierde producción), si no el tiempo
        // relativo + la hora concreta.
        if (d.actual >= d.max) {
            out.add("§c¡LLENO! §7Se pierde producción hasta que lo vacíes");
        } else if (d.llenoEnMs > 0) {
            // Once the ETA has passed, this goes negative and duracion shows "0s".
            long falta = d.llenoEnMs - ahora;
            // The clock time uses the system default time zone.
            String hora = DateTimeFormatter.ofPattern("HH:mm").format(
                    LocalTime.ofInstant(
                            Instant.ofEpochMilli(d.llenoEnMs), ZoneId.systemDefault()));
            out.add("§eLleno en: §a" + RecolectorDatos.duracion(falta) + " §7(~" + hora + ")");
        } else {
            out.add("§eLleno en: §7—");
        }
        // El multiplicador va con su ritmo base derivado (ritmo ÷ multiplicador).
        if (d.mult > 0) {
            // The base is the rate divided by the multiplier: 12,340 / 1.81 ≈ 6,818/min.
            String base = ritmo > 0 ? " §7(base ≈ " + RecolectorDatos.miles(ritmo / d.mult) + "/min)" : "";
            out.add("§eMultiplicador: §f"
                            + String.format(Locale.US, "%.2fx", d.mult) + base);
        }
        if (ValtelinGensClient.eventoVelocidadDobleActivo()) {
            out.add("§bEvento Velocidad Doble activo");
        }
        if (nota != null) out.add(nota);
        else {
            // The no-signal warning applies only to own data. Remote data already shows its age in
            // the note.
            long sinSenal = ahora - d.ultimaLecturaMs;
            if (sinSenal > 5000)
                out.add("§8Sin señal del holograma hace "
                        + RecolectorDatos.duracion(sinSenal));
        }
        return out;
    }

    /** Líneas de ejemplo fijas. */
    static String[] ejemplo() {
        return new String[] {
                "§eItems: §f327,149§7/§f900,000 §7(36%)",
                RecolectorDatos.barra(0.36),
                "§eRitmo: §f12,340/min §7(740,400/h)",
                "§eLleno en: §a46m 25s §7(~21:42)",
                "§eMultiplicador: §f1.81x §7(base ≈ 6,818/min)",
        };
    }
}
