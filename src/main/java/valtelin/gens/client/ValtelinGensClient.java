package valtelin.gens.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_266;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import net.minecraft.class_8646;

/**
 * Entrada del mod: carga la config, registra los módulos y los ganchos de chat,
 * comandos y ticks. Guarda los registros que leen las pantallas (chat, sonidos,
 * automod, mensajes AFK), el estado AFK, los eventos del server, la actividad y
 * las fotos de las PVs.
 */
@Environment(EnvType.CLIENT)
public class ValtelinGensClient implements ClientModInitializer {

    // ── Registros que leen las pantallas (cada uno bajo su propio candado) ────
    /** Últimos mensajes del chat público, {nick, mensaje}, el más nuevo primero. */
    public static final List<String[]> logMensajesChat = new ArrayList<>();
    /** Últimos sonidos oídos (ruta), el más nuevo primero y sin repetidos. */
    public static final List<String> logSonidos = new ArrayList<>();
    public static final Map<String, AutomodMute> automodMuteados = new LinkedHashMap<>();
    /** Privados recibidos en AFK, por jugador, en orden de llegada. */
    public static final Map<String, List<String>> afkMensajesPorJugador = new LinkedHashMap<>();
    private static final int MAX_LOG_CHAT = 200;
    private static final int MAX_LOG_SONIDOS = 100;

    /** Un jugador muteado por el automod: ticks que le quedan y el mensaje que lo disparó. */
    @Environment(EnvType.CLIENT)
    public static class AutomodMute {
        public int ticksRestantes;
        public final String mensaje;
        public AutomodMute(int ticksRestantes, String mensaje) {
            this.ticksRestantes = ticksRestantes; this.mensaje = mensaje;
        }
    }

    // ── Formas de las líneas del server ───────────────────────────────────────
    /** Privado recibido: "[Nick -> yo] mensaje". */
    static final Pattern P_PRIVADO = Pattern.compile("^\\[(\\w{3,16}) -> yo\\] (.+)$");
    /** Chat de isla: "[Isla] Nick: mensaje". */
    static final Pattern P_ISLA = Pattern.compile("^\\[Isla\\] (\\w{3,16}): (.+)$");
    /** Chat público: "[RANGO] Nick: mensaje", o "Nick: mensaje" sin rango. */
    static final Pattern P_PUBLICO = Pattern.compile("^(?:\\[(\\w+)\\] )?(\\w{3,16}): (.+)$");
    /** Inicio de evento: "NUEVO EVENTO INICIADO: Nombre (mm:ss)"; el nombre llega hasta el paréntesis. */
    static final Pattern P_EVENTO = Pattern.compile("NUEVO EVENTO INICIADO:?\\s*([^(]*)");
    private static final Pattern P_ANUNCIO = Pattern.compile(
            "\\b(compro|vendo|compra|venta|vendiendo|comprando)\\b", Pattern.CASE_INSENSITIVE);

    // ── AutoMod ───────────────────────────────────────────────────────────────
    static final int MUTE_TICKS = 15 * 60 * 20;          // 15 minutos
    static final int RAFAGA_TICKS = 30 * 20;             // ventana de una ráfaga: 30 s
    static final int ANUNCIO_TICKS = 10 * 60 * 20;       // un anuncio repetido cada tanto: 10 min
    /** Por nick: {tick, mensaje normalizado} de sus últimos mensajes. */
    private static final Map<String, Deque<Object[]>> HISTORIAL_AUTOMOD = new HashMap<>();

    // ── Estado ────────────────────────────────────────────────────────────────
    private static class_304 teclaMenu;
    private static long ticksCliente = 0;
    private static boolean afkManual = false;
    private static long ticksQuieto = 0;
    private static double[] ultimaPose = null;           // {x, y, z, yaw, pitch}
    private static boolean velocidadDoble = false;
    private static int campanasRestantes = 0;
    private static int ticksProximaCampana = 0;
    private static int segundosSinGuardar = 0;

    // ── PVs ───────────────────────────────────────────────────────────────────
    static final int TOTAL_PVS = 20;
    static final int ESPERA_PV_TICKS = 60;              // 3 s para que el server abra cada PV
    /** Una ranura fotografiada: la pila (vacía si no hay nada) y el nombre que mostraba. */
    public record ItemFoto(class_1799 pila, String nombre) {}
    /** Foto de cada PV (número → ranuras del contenedor, sin el inventario del jugador). */
    public static final Map<Integer, List<ItemFoto>> fotosPvs = new TreeMap<>();
    private static final Path ARCHIVO_PVS = FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_pvs.json");
    private static int pvParseo = 0;                     // PV que se espera, 0 = sin parseo
    private static int ticksEsperaPv = 0;
    private static int pvsFotografiadas = 0;

    @Override
    public void onInitializeClient() {
        ModConfig.load();
        cargarFotos();
        AhorroRender.registrar();
        RecolectorHud.registrar();
        RecolectorIsla.registrar();
        CollectorCompartido.registrar();
        CuadrosHud.registrar();
        FiltrosChat.registrar();
        PvInteligentes.registrar();
        Paneles.registrar();
        // O abre el menú de configuración.
        teclaMenu = KeyBindingHelper.registerKeyBinding(
                new class_304("key.valtelin_gens.menu", 79, class_304.class_11900.field_62556));

        ClientTickEvents.END_CLIENT_TICK.register(ValtelinGensClient::tick);
        // Las líneas de la barra de acción pasan sin más.
        ClientReceiveMessageEvents.ALLOW_GAME.register((m, overlay) -> overlay || recibir(m.getString()));
        ClientSendMessageEvents.ALLOW_COMMAND.register(ValtelinGensClient::comandoPropio);
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> { afkManual = false; ticksQuieto = 0; ultimaPose = null; });
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> guardarActividad());
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> guardarActividad());
    }

    private static void tick(class_310 mc) {
        ticksCliente++;
        while (teclaMenu.method_1436()) mc.method_1507(new ConfigScreen());
        synchronized (automodMuteados) {
            for (AutomodMute m : automodMuteados.values()) m.ticksRestantes--;
            automodMuteados.values().removeIf(m -> m.ticksRestantes <= 0);
        }
        // Campana del Evento Mega: un toque por segundo hasta completar los 5.
        if (campanasRestantes > 0 && --ticksProximaCampana <= 0) {
            sonar("block.note_block.bell", 1f);
            campanasRestantes--;
            ticksProximaCampana = 20;
        } else if (campanasRestantes == 0 && ticksProximaCampana > 0) ticksProximaCampana--;
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        actualizarAfk(mc.field_1724);
        if (ticksCliente % 20 == 0 && enModalidadGens()) sumarSegundoActividad();
        tickParseoPvs(mc);
    }

    // ── Chat recibido ─────────────────────────────────────────────────────────

    /** Gancho del chat del server: false oculta la línea. */
    static boolean recibir(String s) {
        // Las líneas de /is info que captura el recolector no llegan al chat.
        if (RecolectorIsla.interceptar(s)) return false;
        CuadrosHud.leer(s);
        // Privados, isla y transacciones van a sus paneles; alPanel = fuera del chat normal.
        boolean alPanel = Paneles.recibir(s);
        eventos(s);
        Matcher priv = P_PRIVADO.matcher(s);
        if (priv.matches() && estaAfk()) {
            synchronized (afkMensajesPorJugador) {
                afkMensajesPorJugador.computeIfAbsent(priv.group(1), k -> new ArrayList<>()).add(priv.group(2));
            }
        }
        String[] pub = chatPublico(s);
        if (pub == null) return !FiltrosChat.ocultar(s, null) && !alPanel;
        String nick = pub[1], mensaje = pub[2];
        synchronized (logMensajesChat) {
            logMensajesChat.add(0, new String[]{nick, mensaje});
            while (logMensajesChat.size() > MAX_LOG_CHAT) logMensajesChat.remove(logMensajesChat.size() - 1);
        }
        if (ModConfig.automodActivo && !nick.equalsIgnoreCase(miNick())) automod(nick, mensaje);
        synchronized (automodMuteados) { if (automodMuteados.containsKey(nick)) return false; }
        if (ModConfig.mutearPromocionTienda && estaBloqueado(nick, mensaje)) return false;
        // Los filtros de la pestaña Chat van después de todo lo que se registra de la línea.
        return !FiltrosChat.ocultar(s, pub);
    }

    /** {rango ("" sin rango), nick, mensaje} de una línea del chat público, o null si no lo es. */
    static String[] chatPublico(String s) {
        if (P_ISLA.matcher(s).matches()) return null;
        Matcher m = P_PUBLICO.matcher(s);
        return m.matches() ? new String[]{m.group(1) == null ? "" : m.group(1), m.group(2), m.group(3)} : null;
    }

    private static void eventos(String s) {
        Matcher m = P_EVENTO.matcher(s);
        if (m.find()) {
            String nombre = m.group(1).trim();
            String bajo = nombre.toLowerCase(Locale.ROOT);
            velocidadDoble = bajo.contains("velocidad doble");
            if (bajo.contains("evento mega") && ModConfig.alertaEventoMega) alertaEventoMega(nombre);
        } else if (s.contains("EVENTO FINALIZADO")) {
            velocidadDoble = false;
        }
    }

    private static void alertaEventoMega(String nombre) {
        var hud = class_310.method_1551().field_1705;
        hud.method_34001(5, 80, 20);
        hud.method_34002(class_2561.method_43470(nombre).method_27692(class_124.field_1054));
        hud.method_34004(class_2561.method_43470("¡EVENTO MEGA!").method_27692(class_124.field_1061).method_27692(class_124.field_1067));
        campanasRestantes = 5;
        ticksProximaCampana = 0;
    }

    public static boolean eventoVelocidadDobleActivo() { return velocidadDoble; }

    /** Cierto mientras suenan los 5 toques de la campana del Evento Mega (y el último se apaga). */
    public static boolean estaSonandoCampanaEventoMega() { return campanasRestantes > 0 || ticksProximaCampana > 0; }

    // ── AutoMod ───────────────────────────────────────────────────────────────

    /** Repeticiones (contando la última) que disparan el mute según la sensibilidad. */
    static int umbralAutomod() {
        float a = ModConfig.automodAgresividad;
        return a < 0.34f ? 4 : a < 0.67f ? 3 : 2;
    }

    private static void automod(String nick, String mensaje) {
        String norm = normalizar(mensaje);
        if (norm.isEmpty()) return;
        // Un anuncio de compra/venta cuenta en una ventana larga; el resto, solo en ráfaga.
        long ventana = P_ANUNCIO.matcher(mensaje).find() ? ANUNCIO_TICKS : RAFAGA_TICKS;
        Deque<Object[]> h = HISTORIAL_AUTOMOD.computeIfAbsent(nick, k -> new ArrayDeque<>());
        while (!h.isEmpty() && ticksCliente - (long) h.peekFirst()[0] > ANUNCIO_TICKS) h.removeFirst();
        int iguales = 1;
        for (Object[] o : h) if (ticksCliente - (long) o[0] <= ventana && parecidos(norm, (String) o[1])) iguales++;
        h.addLast(new Object[]{ticksCliente, norm});
        if (iguales < umbralAutomod()) return;
        HISTORIAL_AUTOMOD.remove(nick);
        synchronized (automodMuteados) { automodMuteados.put(nick, new AutomodMute(MUTE_TICKS, mensaje)); }
        avisar("§c[AutoMod] §e" + nick + " §7muteado 15 min por spam: §f\"" + mensaje + "\"");
    }

    /** Minúsculas, solo letras y números, sin letras repetidas seguidas ("Holaaa!!" → "hola"). */
    static String normalizar(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "").replaceAll("(.)\\1+", "$1");
    }

    /** Iguales o casi: a lo sumo una diferencia cada 5 letras (distancia de edición). */
    static boolean parecidos(String a, String b) {
        if (a.equals(b)) return true;
        int tope = Math.max(a.length(), b.length()) / 5;
        if (Math.abs(a.length() - b.length()) > tope) return false;
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++)
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()] <= tope;
    }

    // ── AFK ───────────────────────────────────────────────────────────────────

    private static void actualizarAfk(class_1297 p) {
        double[] pose = {p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455()};
        if (ultimaPose != null && Arrays.equals(pose, ultimaPose)) { ticksQuieto++; return; }
        // La primera pose tras entrar solo sirve de referencia.
        boolean seMovio = ultimaPose != null;
        ultimaPose = pose;
        ticksQuieto = 0;
        // Moverse o mirar alrededor corta el AFK puesto con /chatafk.
        if (seMovio && afkManual) { afkManual = false; avisar("§7AFK desactivado"); }
    }

    /** AFK tras {@link ModConfig#afkSegundos} quieto, o puesto a mano con /chatafk. */
    public static boolean estaAfk() { return afkManual || ticksQuieto >= ModConfig.afkSegundos * 20L; }

    /** /chatafk lo maneja el mod (no va al server): alterna el AFK. */
    private static boolean comandoPropio(String comando) {
        if (!comando.trim().equalsIgnoreCase("chatafk")) return true;
        if (estaAfk()) { afkManual = false; ticksQuieto = 0; avisar("§7AFK desactivado"); }
        else { afkManual = true; avisar("§eAFK activado §7(moverte lo cancela)"); }
        return false;
    }

    // ── Sonidos y mensajes bloqueados ─────────────────────────────────────────

    public static void registrarLogSonido(String ruta) {
        synchronized (logSonidos) {
            logSonidos.remove(ruta);
            logSonidos.add(0, ruta);
            while (logSonidos.size() > MAX_LOG_SONIDOS) logSonidos.remove(logSonidos.size() - 1);
        }
    }

    public static boolean sonidoBloqueadoManual(String ruta) { return ModConfig.sonidosBloqueados.contains(ruta); }

    public static boolean estaBloqueado(String nick, String mensaje) {
        for (ModConfig.MensajeBloqueado b : ModConfig.mensajesBloqueados)
            if (b.nick.equals(nick) && b.mensaje.equals(mensaje)) return true;
        return false;
    }

    /** Suena un sonido del juego ("block.note_block.bell") por el SoundManager, con ese tono. */
    static void sonar(String ruta, float tono) {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(class_3414.method_47908(class_2960.method_60656(ruta)), tono));
    }

    /** Línea propia del mod en el chat (no pasa por los filtros del chat del server). */
    static void avisar(String texto) {
        class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470("§6[Valtelin] §f" + texto));
    }

    static String miNick() {
        var p = class_310.method_1551().field_1724;
        return p == null ? "" : p.method_5477().getString();
    }

    // ── Modalidad Gens y actividad ────────────────────────────────────────────

    /** El título del marcador lateral dice GENS (sin códigos § ni mayúsculas). */
    public static boolean enModalidadGens() {
        var mundo = class_310.method_1551().field_1687;
        if (mundo == null) return false;
        class_266 obj = mundo.method_8428().method_1189(class_8646.field_45157);
        return obj != null && obj.method_1114().getString().replaceAll("§.", "")
                .toUpperCase(Locale.ROOT).contains("GENS");
    }

    /** Clave yyyy-MM-dd del día de actividad, que va de 22:00 a 22:00 (como el reset del server). */
    public static String claveDiaActividadActual() { return LocalDateTime.now().plusHours(2).toLocalDate().toString(); }

    public static long segundosActividadHoy() {
        String clave = claveDiaActividadActual();
        synchronized (ModConfig.historialActividad) {
            for (ModConfig.RegistroActividad r : ModConfig.historialActividad) if (r.fecha.equals(clave)) return r.segundos;
        }
        return 0;
    }

    private static void sumarSegundoActividad() {
        String clave = claveDiaActividadActual();
        synchronized (ModConfig.historialActividad) {
            ModConfig.RegistroActividad hoy = null;
            for (ModConfig.RegistroActividad r : ModConfig.historialActividad) if (r.fecha.equals(clave)) hoy = r;
            if (hoy == null) ModConfig.historialActividad.add(hoy = new ModConfig.RegistroActividad(clave, 0));
            hoy.segundos++;
        }
        // Se guarda al menos una vez por minuto.
        if (++segundosSinGuardar >= 60) guardarActividad();
    }

    private static void guardarActividad() {
        if (segundosSinGuardar == 0) return;
        segundosSinGuardar = 0;
        ModConfig.save();
    }

    // ── Cuadros del HUD ───────────────────────────────────────────────────────

    /**
     * Cuadro del HUD: fondo con {@link ModConfig#hudOpacidad}, borde del color dado (RGB),
     * título y líneas, escalado. Ocupa lo mismo que calcula HudPositionScreen.Region
     * (empezando 2 px arriba a la izquierda de x, y).
     */
    public static void dibujarBloque(class_332 g, int x, int y, String titulo, String[] lineas, float escala, int colorBorde) {
        class_327 f = class_310.method_1551().field_1772;
        int w = anchoBloque(titulo, lineas), h = 12 + lineas.length * 10;
        var m = g.method_51448();
        m.pushMatrix();
        m.translate(x - 2, y - 2);
        m.scale(escala, escala);
        int fondo = Math.round(Math.max(0f, Math.min(1f, ModConfig.hudOpacidad)) * 255) << 24;
        g.method_25294(0, 0, w, h, fondo);
        HudPositionScreen.dibujarBorde(g, 0, 0, w, h, 0xFF000000 | colorBorde);
        g.method_51433(f, titulo, 4, 2, 0xFFFFFFFF, true);
        for (int i = 0; i < lineas.length; i++) g.method_51433(f, lineas[i], 4, 12 + i * 10, 0xFFFFFFFF, true);
        m.popMatrix();
    }

    /** Ancho sin escalar de un cuadro: el texto más ancho más 8, como mínimo 130. */
    static int anchoBloque(String titulo, String[] lineas) {
        class_327 f = class_310.method_1551().field_1772;
        int ancho = f.method_1727(titulo);
        for (String l : lineas) ancho = Math.max(ancho, f.method_1727(l));
        return Math.max(130, ancho + 8);
    }

    // ── Parseo de las PVs ─────────────────────────────────────────────────────

    /** Pide /pv 1 a /pv 20 de a una; le saca la foto a cada una que el server abre y la cierra. */
    public static void iniciarParseoTodasLasPvs() {
        pvsFotografiadas = 0;
        pvParseo = 1;
        avisar("Parseando las PVs 1 a " + TOTAL_PVS + "...");
        pedirPv();
    }

    private static void pedirPv() {
        ticksEsperaPv = ESPERA_PV_TICKS;
        var p = class_310.method_1551().field_1724;
        if (p != null) p.field_3944.method_45730("pv " + pvParseo);
    }

    private static void tickParseoPvs(class_310 mc) {
        if (pvParseo == 0) return;
        if (mc.field_1755 instanceof class_465<?> pantalla) {
            tomarFoto(pvParseo, pantalla);
            pvsFotografiadas++;
            avisar("§7PV " + pvParseo + "/" + TOTAL_PVS + ": foto sacada");
            pantalla.method_25419();
        } else if (--ticksEsperaPv > 0) {
            return;
        } else {
            avisar("§7La PV " + pvParseo + " no abrió: se salta");
        }
        if (++pvParseo <= TOTAL_PVS) { pedirPv(); return; }
        pvParseo = 0;
        guardarFotos();
        avisar("§aParseo terminado: §f" + pvsFotografiadas + "§a de " + TOTAL_PVS + " PVs fotografiadas");
    }

    /** Guarda la foto de la PV {@code numero}: las ranuras del contenedor, sin las 36 del jugador. */
    static void tomarFoto(int numero, class_465<?> pantalla) {
        List<class_1735> ranuras = pantalla.method_17577().field_7761;
        List<ItemFoto> foto = new ArrayList<>();
        for (int i = 0; i < ranuras.size() - 36; i++) {
            class_1799 pila = ranuras.get(i).method_7677();
            foto.add(new ItemFoto(pila.method_7972(), pila.method_7960() ? "" : pila.method_7964().getString()));
        }
        fotosPvs.put(numero, foto);
    }

    static void guardarFotos() {
        JsonObject obj = new JsonObject();
        for (Map.Entry<Integer, List<ItemFoto>> e : fotosPvs.entrySet()) {
            JsonArray arr = new JsonArray();
            for (ItemFoto it : e.getValue()) {
                if (it.pila().method_7960()) { arr.add(JsonNull.INSTANCE); continue; }
                JsonObject o = new JsonObject();
                o.addProperty("id", class_7923.field_41178.method_10221(it.pila().method_7909()).toString());
                o.addProperty("n", it.pila().method_7947());
                o.addProperty("nombre", it.nombre());
                arr.add(o);
            }
            obj.add(String.valueOf(e.getKey()), arr);
        }
        try { Files.writeString(ARCHIVO_PVS, new GsonBuilder().setPrettyPrinting().create().toJson(obj)); }
        catch (Exception e) { System.out.println("[ValtelinGens] Error guardando las PVs: " + e.getMessage()); }
    }

    private static void cargarFotos() {
        if (!Files.exists(ARCHIVO_PVS)) return;
        try {
            JsonObject obj = JsonParser.parseString(Files.readString(ARCHIVO_PVS)).getAsJsonObject();
            for (String k : obj.keySet()) {
                List<ItemFoto> foto = new ArrayList<>();
                for (JsonElement e : obj.getAsJsonArray(k)) {
                    if (e.isJsonNull()) { foto.add(new ItemFoto(class_1799.field_8037, "")); continue; }
                    JsonObject o = e.getAsJsonObject();
                    var item = class_7923.field_41178.method_10223(class_2960.method_60654(o.get("id").getAsString()));
                    foto.add(new ItemFoto(new class_1799(item, o.get("n").getAsInt()), o.get("nombre").getAsString()));
                }
                fotosPvs.put(Integer.parseInt(k), foto);
            }
        } catch (Exception e) { System.out.println("[ValtelinGens] Error cargando las PVs: " + e.getMessage()); }
    }
}
