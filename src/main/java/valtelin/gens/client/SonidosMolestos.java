package valtelin.gens.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7923;

/** Base de datos de sonidos molestos (regla + lista de permitidos) y el pool de los recién silenciados. */
@Environment(EnvType.CLIENT)
public final class SonidosMolestos {
    private SonidosMolestos() {}

    // Regla de fábrica: captura sonidos conocidos por nombre (campanas, experiencia, explosiones...) o
    // acciones repetitivas de mobs (ambient, jump, eat...).
    public static boolean reglaIntegrada(String ruta) {
        // Sonidos conocidos por nombre.
        boolean esNombrado = ruta.contains("bell") || ruta.contains("experience")
            || ruta.contains("levelup") || ruta.contains("explode")
            || ruta.contains("chime") || ruta.contains("pling")
            || ruta.contains("sonic_boom") || ruta.contains("blaze.shoot")
            || ruta.contains("beacon.activate") || ruta.contains("bat.takeoff")
            || ruta.contains("creeper.primed");
        // Acciones repetitivas de mobs (último segmento de la ruta).
        boolean esSpamDeMob = esAccion(ruta, "ambient", "jump", "gallop", "loop", "pollinate", "tongue",
            "throw", "flap", "eat", "drink", "swim", "splash");
        return esNombrado || esSpamDeMob;
    }

    /** {@code true} si el último segmento de la ruta (tras el último punto) está entre {@code acciones}. */
    private static boolean esAccion(String ruta, String... acciones) {
        // Only the part after the last dot is compared, so "entity.cow.ambient" yields "ambient".
        // A path with no dot never counts as a mob action.
        int idx = ruta.lastIndexOf('.');
        if (idx < 0) return false;
        String accion = ruta.substring(idx + 1);
        for (String a : acciones) if (a.equals(accion)) return true;
        return false;
    }

    /** ¿La ruta coincide exactamente con algún ID de la lista de permitidos? (nunca se silencia). */
    public static boolean estaPermitido(String ruta) {
        for (String id : ModConfig.sonidosPermitidos) {
            // The comparison is exact and case-sensitive, so a partial ID does not match.
            if (ruta.equals(id)) return true;
        }
        return false;
    }

    // ---- Pool de los últimos silenciados (más reciente primero), para marcarlos en listas. ----
    private static final Deque<String> RECIENTES = new ArrayDeque<>();
    private static final int MAX_RECIENTES = 60;

    /** Registra una ruta como silenciada recientemente; si ya estaba, pasa al frente. */
    public static void registrarSilenciado(String ruta) {
        synchronized (RECIENTES) {
            // Removing first keeps each path at most once, so a repeat moves to the front instead
            // of being duplicated. Past 60 entries, the oldest fall off the tail.
            RECIENTES.remove(ruta);
            RECIENTES.addFirst(ruta);
            while (RECIENTES.size() > MAX_RECIENTES) RECIENTES.removeLast();
        }
    }

    public static boolean esReciente(String ruta) {
        synchronized (RECIENTES) { return RECIENTES.contains(ruta); }
    }

    /** Todos los IDs de sonido que la regla del mod pondría en silencio (caché al primer uso). */
    private static List<String> candidatos;

    private static synchronized List<String> candidatos() {
        // The list is built once and cached. IDs are lowercased with Locale.ROOT so the rule's
        // lowercase substrings match whatever the default locale is, and sorted so the remaining
        // entries come out alphabetical.
        if (candidatos == null) {
            List<String> c = new ArrayList<>();
            for (Object id : class_7923.field_41172.method_10235()) {
                String s = id.toString().toLowerCase(Locale.ROOT);
                if (reglaIntegrada(s)) c.add(s);
            }
            Collections.sort(c);
            candidatos = c;
        }
        return candidatos;
    }

    /** Silenciados por el mod (regla integrada), sin los ya permitidos. Recientes primero, luego alfabético. */
    public static List<String> silenciadosPorMod(String filtro) {
        String f = filtro == null ? "" : filtro.trim().toLowerCase(Locale.ROOT);
        List<String> recientes = new ArrayList<>();
        List<String> resto = new ArrayList<>();
        for (String s : candidatos()) {
            // The allow list is checked on every call rather than baked into the cache, so a newly
            // permitted sound drops out at once.
            if (estaPermitido(s)) continue;
            if (!f.isEmpty() && !s.contains(f)) continue; // filtro simple por subcadena
            (esReciente(s) ? recientes : resto).add(s);
        }
        List<String> out = new ArrayList<>(recientes.size() + resto.size());
        out.addAll(recientes);
        out.addAll(resto);
        return out;
    }

    /** Sonidos que el jugador marcó como permitidos (se escuchan), filtrados por subcadena. */
    public static List<String> permitidos(String filtro) {
        String f = filtro == null ? "" : filtro.trim().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String s : ModConfig.sonidosPermitidos) {
            // Only the filter is lowercased; stored IDs are compared as they are.
            if (!f.isEmpty() && !s.contains(f)) continue;
            out.add(s);
        }
        Collections.sort(out);
        return out;
    }
}
