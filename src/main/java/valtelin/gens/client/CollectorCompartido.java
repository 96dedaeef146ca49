package valtelin.gens.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

/**
 * El corazón de la compartición. Con la compartición activada y la isla detectada
 * (RecolectorIsla): si ves el holograma de tu mina publicas tu medida al canal
 * compartido; si no, lees lo que otro publicó y se muestra en RecolectorHud.remoto.
 *  - Leer:     cada 30 s.
 *  - Publicar: por el bot cada 30 s (hace falta el token).
 * Tras un error se espera un minuto antes de volver a intentarlo.
 */
@Environment(EnvType.CLIENT)
public final class CollectorCompartido {
    private CollectorCompartido() {}

    /**
     * Both intervals count from when a request starts, not when it finishes.
     */
    private static final long PUBLICAR_CADA_MS = 30_000L;
    private static final long LEER_CADA_MS = 30_000L;
    /**
     * After a failure, publishing and reading both wait this long.
     */
    private static final long BACKOFF_ERROR_MS = 60_000L;

    /**
     * With one worker thread, requests run in order, and as a daemon it never keeps the JVM alive
     * on exit.
     */
    private static final ExecutorService HILO =
        Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "valtelin-collector");
            t.setDaemon(true);
            return t;
        });

    /**
     * It is set on the client thread before queuing and cleared in the worker's finally, so at
     * most one publish or read from tick is pending.
     */
    private static volatile boolean ocupado = false;
    private static volatile String estado = "Sin iniciar";
    private static long ultimaPublicacionMs = 0L;
    private static long ultimaLecturaMs = 0L;
    /**
     * Before this timestamp tick does nothing. The worker writes it after an error.
     */
    private static long noAntesDeMs = 0L;
    private static int ticks = 0;

    /** Estado legible para el módulo Developer / menú. */
    public static String estado() { return estado; }

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(CollectorCompartido::tick);
        // Reset so the next server starts with no remote data and checks straight away.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            RecolectorHud.remoto = null;
            ultimaPublicacionMs = 0L;
            ultimaLecturaMs = 0L;
            noAntesDeMs = 0L;
        });
    }

    private static void tick(class_310 mc) {
        // The rest only runs on every 20th call.
        if ((++ticks % 20) != 0) return; // solo comprueba tiempo cada 1 s
        if (!ModConfig.collectorCompartir) { estado = "Desactivado"; return; }
        if (!CollectorFijo.puedeLeer()) {
            estado = "Falta poner el canal en CollectorFijo.java";
            return;
        }
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // Sin isla detectada no se publica ni se lee.
        if (!RecolectorIsla.activa()) { estado = "Esperando a detectar tu isla (/is info)"; return; }
        if (ocupado) return;
        long ahora = System.currentTimeMillis();
        // This is checked before reading island and nick, so the whole cycle pauses during
        // backoff.
        if (ahora < noAntesDeMs) return;

        String isla = RecolectorIsla.isla();
        String nick = mc.field_1724.method_5477().getString();

        // Snapshot de lo que ves ahora en el holograma, si lo hay.
        RecolectorDatos.Snap vivo = RecolectorHud.snapVivo(isla, nick, ahora);
        // With a live snapshot this client is a source: it publishes if it can and never reads.
        if (vivo != null) {
            if (!CollectorFijo.puedeEscribir()) {
                // Solo lectura: sin el token del bot no se puede publicar; se avisa en vez
                // de quedarse mudo.
                estado = "Ves el holograma (este mod no tiene token: solo lee)";
            } else if (ahora - ultimaPublicacionMs >= PUBLICAR_CADA_MS) {
                publicar(vivo, RecolectorIsla.claveCompartida());
            }
            return; // con datos propios no hace falta leer los del resto
        }
        // Sin holograma a la vista: se leen los datos que compartió otro.
        if (ahora - ultimaLecturaMs >= LEER_CADA_MS) leer(isla, RecolectorIsla.claveCompartida());
    }

    private static void publicar(RecolectorDatos.Snap s, String claveP) {
        ocupado = true;
        // Stamped before the request, so even a slow or failed publish waits PUBLICAR_CADA_MS; an
        // error also blocks for BACKOFF_ERROR_MS.
        ultimaPublicacionMs = System.currentTimeMillis();
        HILO.execute(() -> {
            try {
                String err = CollectorTelegram.publicar(CollectorFijo.BOT_TOKEN, CollectorFijo.CANAL, claveP, s);
                if (err == null) {
                    estado = "Compartiendo: publicado " + hora();
                } else {
                    estado = "Error al publicar: " + err;
                    noAntesDeMs = System.currentTimeMillis() + BACKOFF_ERROR_MS;
                }
            } finally {
                // The finally keeps an exception from leaving ocupado stuck true, which would stop
                // every later cycle.
                ocupado = false;
            }
        });
    }

    private static void leer(String isla, String claveP) {
        ocupado = true;
        ultimaLecturaMs = System.currentTimeMillis();
        HILO.execute(() -> {
            try {
                CollectorTelegram.Lectura l = CollectorTelegram.leer(CollectorFijo.CANAL, claveP);
                if (l.error() != null) {
                    estado = "Sin datos compartidos: " + l.error();
                    // Los errores que empiezan por "Todav" o "El mensaje" no son fallos de red;
                    // solo se aplica backoff si falla de verdad.
                    if (!l.error().startsWith("Todav") && !l.error().startsWith("El mensaje")) {
                        // Other errors back off, while the two prefixed messages are retried after
                        // the normal LEER_CADA_MS.
                        noAntesDeMs = System.currentTimeMillis() + BACKOFF_ERROR_MS;
                    }
                } else if (l.snap().por() != null && l.snap().por().endsWith("(prueba)")) {
                    // Solo se vio la prueba de conexión: sin datos reales, no mostrar nada.
                    estado = "Solo hay una prueba compartida: falta que alguien vea el holograma";
                    // This matches the " (prueba)" suffix that probar adds to the nick, so change
                    // both together.
                    RecolectorHud.remoto = null;
                } else if (!RecolectorIslaInfo.clave(l.snap().isla()).equals(RecolectorIslaInfo.clave(isla))) {
                    // El grupo comparte los datos de otra isla: no pintar minas ajenas en la tuya.
                    estado = "El grupo comparte los datos de otra isla (" + l.snap().isla() + ")";
                    RecolectorHud.remoto = null;
                } else {
                    // This is reached only for a non-test snapshot whose island matches through
                    // RecolectorIslaInfo.clave on both sides.
                    RecolectorHud.remoto = l.snap();
                    estado = "Leyendo lo que compartió " + l.snap().por() + " (" + hora() + ")";
                }
            } finally {
                ocupado = false;
            }
        });
    }

    private static String hora() {
        return DateTimeFormatter.ofPattern("HH:mm:ss").format(LocalTime.now());
    }

    /**
     * Prueba MANUAL: publica un punto de prueba EN SEGUNDO PLANO y, tras unos segundos,
     * lo lee de vuelta para comprobar que publicar y leer funcionan.
     */
    public static void probar() {
        // Write access is needed even though it also reads, because it publishes first.
        if (!CollectorFijo.puedeEscribir()) {
            estado = "Para probar hace falta el canal y el token en CollectorFijo.java";
            return;
        }
        if (!RecolectorIsla.activa()) { estado = "Primero detecta tu isla (botón de arriba)"; return; }
        estado = "Probando el enlace...";
        String isla = RecolectorIsla.isla(), claveP = RecolectorIsla.claveCompartida();
        var mc = class_310.method_1551();
        String nick = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "prueba";
        // ts is the current time, and the read-back compares it with == to tell this test from an
        // older message.
        RecolectorDatos.Snap prueba = new RecolectorDatos.Snap(
            isla, System.currentTimeMillis(), 0.0, 1.0, 1.0, 0, -1.0, nick + " (prueba)");
        HILO.execute(() -> {
            String err = CollectorTelegram.publicar(CollectorFijo.BOT_TOKEN, CollectorFijo.CANAL, claveP, prueba);
            if (err != null) { estado = "Prueba fallida al publicar: " + err; return; }
            // This runs on the same single worker without setting ocupado, so publishes and reads
            // from tick queue behind it for about 4 s.
            try { Thread.sleep(4000); } catch (InterruptedException ignored) {}
            CollectorTelegram.Lectura l = CollectorTelegram.leer(CollectorFijo.CANAL, claveP);
            if (l.error() != null) estado = "Prueba: se publicó pero no se pudo leer: " + l.error();
            else if (l.snap().ts() == prueba.ts()) estado = "Prueba OK: se publicó y se leyó de vuelta";
            else estado = "Prueba: se publicó pero al leer aparece una versión vieja (la vista web del canal tarda unos segundos en actualizarse: vuelve a probar)";
        });
    }
}
