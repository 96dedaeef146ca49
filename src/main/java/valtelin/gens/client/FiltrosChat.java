package valtelin.gens.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Lo que hacen las pestañas Chat y Mención y el "/is warp" de la pestaña Promo:
 * ocultar líneas del server, mutear jugadores del chat público, resaltar y avisar
 * el chat de isla, las alertas de Ventas, las menciones y el aviso de la primera vez.
 * ValtelinGensClient.recibir lo llama después de lo que el mod registra de cada línea.
 */
@Environment(EnvType.CLIENT)
public final class FiltrosChat {
    private FiltrosChat() {}

    /** Producción: "ORBES | +131.26M orbes en 60s", "GENS OP | +1.25k items y +$6.3B en 300s" (no las de /is info). */
    private static final Pattern P_PRODUCCION = Pattern.compile("^(ORBES|GENS OP) \\| \\+");
    /** Prestigio o renacimiento: "PRESTIGIO | Nick ..." / "RENACIMIENTO | Nick ...". */
    private static final Pattern P_PRESTIGIO = Pattern.compile("^(?:PRESTIGIO|RENACIMIENTO) \\| (\\w+)");
    /** Sonidos que esperan su turno: {ticks que faltan, ruta, tono}. */
    private static final List<Object[]> NOTAS = new ArrayList<>();

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(c -> tickNotas());
        ClientReceiveMessageEvents.MODIFY_GAME.register((m, overlay) -> overlay ? m : resaltar(m));
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> primeraVez());
    }

    /** Alertas de la línea y si se oculta del chat. {@code pub}: {rango, nick, mensaje} del chat público, o null. */
    static boolean ocultar(String s, String[] pub) {
        alertasEvento(s);
        if (suprimida(s) || (pub != null && muteada(s, pub[0]))) return true;
        Matcher isla = ValtelinGensClient.P_ISLA.matcher(s);
        if (isla.matches() && ModConfig.alertaIsla) {
            alerta("CHAT DE ISLA", isla.group(1) + ": " + isla.group(2), class_124.field_1075);
            if (ModConfig.sonidoIsla) { nota(0, "block.note_block.chime", 1f); nota(4, "block.note_block.chime", 1f); }
        }
        mencion(s, pub, isla);
        return false;
    }

    /** Las líneas del server que ocultan los "Ocultar"/"Suprimir" de la pestaña Chat. */
    static boolean suprimida(String s) {
        return ModConfig.suprimirAnunciosAuto && s.startsWith("[Anuncios automáticos]")
                || ModConfig.suprimirCompetencia && s.startsWith("COMPETENCIA RUSH |")
                || ModConfig.suprimirLimpieza && s.startsWith("[+] Limpieza")
                || ModConfig.suprimirEncantamientos && (s.startsWith("[✹]") || s.startsWith("[✦]"))
                || ModConfig.suprimirSubidaNivel && (s.startsWith("PICO DE MINERIA |") || s.startsWith("AZADA DE COSECHA |"))
                || ModConfig.suprimirPrestigioRenacimiento && prestigioAjeno(s)
                || ModConfig.suprimirAnunciosTienda && s.contains("|VALTELIN|")
                || ModConfig.suprimirNuevoUsuario && s.startsWith("¡Bienvenido ") && s.contains("primera vez")
                || ModConfig.suprimirAutosellChat && s.startsWith("AUTOSELL COMPLETADO")
                || ModConfig.suprimirProduccionChat && P_PRODUCCION.matcher(s).find()
                || ModConfig.suprimirEventoChat && (s.contains("NUEVO EVENTO INICIADO") || s.contains("EVENTO FINALIZADO"));
    }

    private static boolean prestigioAjeno(String s) {
        Matcher m = P_PRESTIGIO.matcher(s);
        return m.find() && !m.group(1).equalsIgnoreCase(ValtelinGensClient.miNick());
    }

    /** Mutes del chat público: por "VIP" o "/is warp" en la línea, o por el rango antes del nick. */
    static boolean muteada(String s, String rango) {
        String r = rango.toUpperCase(Locale.ROOT);
        return ModConfig.mutearVip && s.contains("VIP")
                || ModConfig.mutearUsuarios && r.isEmpty()
                || ModConfig.mutearHadaDragon && (r.equals("HADA") || r.equals("DRAGON"))
                || ModConfig.mutearReyReina && (r.equals("REY") || r.equals("REINA"))
                || ModConfig.mutearIsWarp && s.contains("/is warp");
    }

    /** Alerta grande (y el arpegio de arpa en 2x) al arrancar Ventas 2x o 1.5x, se oculte o no la línea. */
    private static void alertasEvento(String s) {
        Matcher m = ValtelinGensClient.P_EVENTO.matcher(s);
        if (!m.find()) return;
        String nombre = m.group(1).trim(), bajo = nombre.toLowerCase(Locale.ROOT);
        boolean doble = bajo.contains("ventas 2x");
        if (!doble && !bajo.contains("ventas 1.5x")) return;
        if (ModConfig.alertaVentas) alerta("¡" + nombre.toUpperCase(Locale.ROOT) + "!", "¡A vender!", class_124.field_1065);
        if (doble && ModConfig.sonidoVentas2x) {
            nota(0, "block.note_block.harp", 1f);
            nota(3, "block.note_block.harp", 1.26f);
            nota(6, "block.note_block.harp", 1.5f);
        }
    }

    /** Una línea de otro (pública, de isla o privada) que nombra tu nick o un apodo: sonido y alerta. */
    private static void mencion(String s, String[] pub, Matcher isla) {
        if (!ModConfig.mencionesActivo) return;
        Matcher priv = ValtelinGensClient.P_PRIVADO.matcher(s);
        String nick, mensaje;
        if (pub != null) { nick = pub[1]; mensaje = pub[2]; }
        else if (isla.matches()) { nick = isla.group(1); mensaje = isla.group(2); }
        else if (priv.matches()) { nick = priv.group(1); mensaje = priv.group(2); }
        else return;
        String yo = ValtelinGensClient.miNick();
        if (nick.equalsIgnoreCase(yo)) return;
        List<String> nombres = new ArrayList<>(ModConfig.mencionApodos);
        nombres.add(yo);
        for (String n : nombres) {
            if (n.isBlank() || !nombra(mensaje, n)) continue;
            ValtelinGensClient.sonar(ModConfig.mencionSonido, 1f);
            alerta("¡MENCIÓN!", nick + ": " + mensaje, class_124.field_1054);
            return;
        }
    }

    /** El mensaje nombra {@code nombre} como palabra suelta, sin importar mayúsculas. */
    static boolean nombra(String mensaje, String nombre) {
        return Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(nombre) + "(?![\\p{L}\\p{N}_])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(mensaje).find();
    }

    /** Título grande con subtítulo, como la alerta del Evento Mega pero más corta. */
    private static void alerta(String titulo, String subtitulo, class_124 color) {
        var hud = class_310.method_1551().field_1705;
        hud.method_34001(5, 40, 10);
        hud.method_34002(class_2561.method_43470(subtitulo).method_27692(class_124.field_1068));
        hud.method_34004(class_2561.method_43470(titulo).method_27692(color).method_27692(class_124.field_1067));
    }

    /** Chat de isla en aguamarina con {@link ModConfig#resaltarIsla}. */
    private static class_2561 resaltar(class_2561 m) {
        String s = m.getString();
        if (!ModConfig.resaltarIsla || !ValtelinGensClient.P_ISLA.matcher(s).matches()) return m;
        return class_2561.method_43470(s).method_27692(class_124.field_1075);
    }

    /** Aviso de la primera entrada: cómo abrir el menú. Después queda guardado en false. */
    private static void primeraVez() {
        if (!ModConfig.primeraVez) return;
        ValtelinGensClient.avisar("§e¡Gracias por usar Valtelin Gens! §fApretá §eO §fpara abrir el menú de configuración.");
        ModConfig.primeraVez = false;
        ModConfig.save();
    }

    // ── Sonidos en secuencia (doble chime, arpegio) ───────────────────────────

    private static void nota(int enTicks, String ruta, float tono) {
        if (enTicks == 0) { ValtelinGensClient.sonar(ruta, tono); return; }
        synchronized (NOTAS) { NOTAS.add(new Object[]{enTicks, ruta, tono}); }
    }

    private static void tickNotas() {
        List<Object[]> ya = new ArrayList<>();
        synchronized (NOTAS) {
            for (Object[] n : NOTAS) n[0] = (int) n[0] - 1;
            NOTAS.removeIf(n -> (int) n[0] <= 0 && ya.add(n));
        }
        for (Object[] n : ya) ValtelinGensClient.sonar((String) n[1], (float) n[2]);
    }
}
