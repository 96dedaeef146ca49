package valtelin.gens.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

/**
 * Detección automática de la isla del jugador: al entrar a la modalidad Gens
 * manda {@code /is info}, captura su salida (ver {@link #interceptar}) con
 * {@link RecolectorIslaInfo}, y si TU nick figura en la isla la fija como tuya
 * con su nombre, su líder y su tiempo de creación. Sin respuesta, reintenta
 * hasta 3 veces en total. Sin isla, el recolector no muestra nada.
 */
@Environment(EnvType.CLIENT)
public final class RecolectorIsla {
    private RecolectorIsla() {}

    // ── Estado público (el recolector lo lee) ─────────────────────────────────
    private static String isla = null;         // nombre real, o null = sin isla
    private static String lider = "";          // líder real, si se detectó
    private static String creacion = "";       // tiempo de creación, si se detectó
    private static String estado = "Sin consultar";
    // ── Consulta en vuelo ─────────────────────────────────────────────────────
    private static RecolectorIslaInfo info = null;
    private static boolean esperando = false;
    private static long esperaHastaMs = 0;
    private static long ultimaLineaMs = 0;
    private static int ticks = 0;
    private static int consultaEnTick = -1;    // tick de la próxima consulta, -1 = ninguna
    private static int intentos = 0;           // intentos de la consulta actual
    private static boolean prevEnGens = false; // transición a modalidad Gens
    static final long ESPERA_MS = 4000;     // timeout de la respuesta
    static final long TRAS_FIN_MS = 1500;   // silencio tras la última línea para cerrar la captura
    static final int PRIMER_GRACIA = 100;   // 5 s tras entrar a Gens para la 1ª consulta
    static final int REINTENTO_GRACIA = 200;// 10 s entre reintentos
    static final int MAX_ARRANQUE = 3;      // la 1ª + 2 reintentos

    /**
     * An island counts as active only after finalizar accepted it by membership.
     */
    public static boolean activa() { return isla != null; }
    public static String isla() { return isla; }
    public static String lider() { return lider; }
    /**
     * Llave compartida de la isla (nombre + tiempo de creación), la misma para
     * todos sus miembros; null sin isla detectada.
     */
    public static String claveCompartida() {
        return isla == null ? null : RecolectorIslaInfo.claveCompartida(isla, creacion);
    }
    /** Estado corto para el diálogo. */
    public static String estado() { return estado; }
    /** true mientras hay una consulta en vuelo o pendiente. */
    public static boolean consultando() { return esperando || consultaEnTick >= 0; }

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(RecolectorIsla::tick);
        // Reconexión / cambio de servidor: olvida la isla (se re-detecta) y resetea
        // el auto-arranque.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> olvidar());
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> olvidar());
    }

    private static void olvidar() {
        isla = null;
        lider = "";
        creacion = "";
        estado = "Sin consultar";
        // Any capture in flight is dropped too, so lines from the new connection never fill the
        // old query.
        info = null; esperando = false; consultaEnTick = -1; intentos = 0; prevEnGens = false;
    }

    /** Fuerza una detección en el próximo tick (botón "Consultar isla ahora"). */
    public static void consultarAhora() {
        intentos = 0;
        // Resetting intentos gives the manual query the full MAX_ARRANQUE attempts. ticks + 1
        // means it fires on the next tick.
        consultaEnTick = ticks + 1;
        estado = "Consultando /is info...";
    }

    private static void tick(class_310 mc) {
        ticks++;
        // Without a world, prevEnGens is reset, so entering Gens again triggers a new automatic
        // query.
        if (mc.field_1724 == null || mc.field_1687 == null) { prevEnGens = false; return; }
        long ahora = System.currentTimeMillis();
        boolean enGens = ValtelinGensClient.enModalidadGens();

        // Auto-consulta al entrar a la modalidad Gens, tras PRIMER_GRACIA; reentrar
        // a Gens resetea el contador de intentos.
        if (ModConfig.recolectorAutoConsulta) {
            // This fires only on the transition into Gens, not on every tick spent there.
            if (enGens && !prevEnGens) { intentos = 0; consultaEnTick = ticks + PRIMER_GRACIA; }
        }
        prevEnGens = enGens;
        // Consulta → abre la captura de su propia respuesta.
        if (consultaEnTick >= 0 && ticks >= consultaEnTick) {
            // The pending query is consumed before sending, so a failed send is not retried every
            // tick. After a send failure no retry is scheduled.
            consultaEnTick = -1;
            if (!enGens) {
                estado = "Entra a la modalidad Gens para detectar tu isla";
            } else {
                // Each attempt gets a fresh parser, so lines from an earlier attempt do not mix
                // in. intentos counts only real sends.
                info = new RecolectorIslaInfo();
                esperando = true;
                esperaHastaMs = ahora + ESPERA_MS;
                ultimaLineaMs = 0;
                intentos++;
                estado = "Consultando /is info...";
                try { mc.field_1724.field_3944.method_45730("is info"); }
                catch (Throwable t) { esperando = false; estado = "No se pudo enviar /is info"; }
            }
        }
        // Cierre de la captura: silencio tras haber visto un nombre…
        if (esperando) {
            // Closing needs a name, at least one captured line and 1.5 s without new lines. Lines
            // that keep arriving postpone it. Without a name the capture waits for the timeout.
            if (info.tieneNombre() && ultimaLineaMs > 0 && ahora - ultimaLineaMs > TRAS_FIN_MS) finalizar(mc);
            // …o timeout (reintenta mientras queden intentos).
            else if (ahora > esperaHastaMs) {
                esperando = false;
                // With 3 allowed, a retry follows the 1st and 2nd timeouts. The 3rd timeout gives
                // up.
                if (intentos < MAX_ARRANQUE) {
                    consultaEnTick = ticks + REINTENTO_GRACIA;
                    estado = "Sin respuesta de /is info, reintentando...";
                } else estado = "No se pudo leer /is info (¿tienes isla?)";
            }
        }
    }

    private static void finalizar(class_310 mc) {
        esperando = false;
        String nick = mc.field_1724.method_5477().getString();
        // La isla es tuya si TU nick figura como líder o miembro; si no, se descarta.
        if (info.pertenece(nick)) { isla = info.nombre; lider = info.lider; creacion = info.creacion; estado = "Isla detectada"; }
        else { isla = null; estado = "Tu nick no figura en la isla que mostró /is info"; }
    }

    /**
     * Intercepta un mensaje del chat. Mientras hay una captura en vuelo, si es una
     * línea de {@code /is info} (prefijo GENS OP + una de sus etiquetas) la pasa al
     * parser y devuelve true para consumirla.
     */
    public static boolean interceptar(String s) {
        if (esperando && info != null) {
            // false leaves the message to the normal chat. true only during a capture, and only
            // for labelled lines.
            if (!s.startsWith("GENS OP")) return false;
            if (!RecolectorIslaInfo.ETIQUETAS.matcher(s).find()) return false;
            info.linea(s);
            ultimaLineaMs = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}
