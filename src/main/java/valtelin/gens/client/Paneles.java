package valtelin.gens.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;

/**
 * Paneles de privados/isla y de transacciones junto al chat (T), sus logs en disco,
 * el candado del /r y los cuadros del HUD de privados sin leer y de chat de isla.
 */
@Environment(EnvType.CLIENT)
public final class Paneles {
    private Paneles() {}

    /** Privado enviado: "[yo -> Nick] mensaje" (el eco del server). */
    static final Pattern P_ENVIADO = Pattern.compile("^\\[yo -> (\\w{3,16})\\] (.+)$");
    static final Path LOG_PRIVADOS = FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_privados.txt");
    static final Path LOG_TRANSACCIONES = FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_transacciones.txt");
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int MAX_GUARDADOS = 50, MAX_EN_PANEL = 12, LINEAS_ISLA = 3, ANCHO_LINEA = 240;
    /** Borde del panel de transacciones (el de privados usa el del cuadro "privados"). */
    static final int BORDE_TRANSACCIONES = 0x81C784;

    enum Tipo { RECIBIDO, ENVIADO, ISLA }

    /** Un privado o mensaje de isla: con quién (a quién se responde), el texto, el tick de llegada y si sigue sin leer. */
    static final class Mensaje {
        final Tipo tipo; final String nick, texto; final long tick; boolean sinLeer;
        Mensaje(Tipo tipo, String nick, String texto, long tick) {
            this.tipo = tipo; this.nick = nick; this.texto = texto; this.tick = tick; this.sinLeer = tipo == Tipo.RECIBIDO;
        }
        String linea() {
            return switch (tipo) {
                case RECIBIDO -> "§d" + nick + "§7: §f" + texto;
                case ENVIADO -> "§7→ §d" + nick + "§7: §f" + texto;
                case ISLA -> "§b[Isla] §e" + nick + "§7: §f" + texto;
            };
        }
    }

    static final List<Mensaje> PRIVADOS = new ArrayList<>();
    static final List<String> TRANSACCIONES = new ArrayList<>();
    private static long ticks = 0;
    /** Candado del /r: a quién se respondió último y en qué tick. */
    private static String bloqueado = null;
    private static long tickBloqueo = 0;
    /** Lo último dibujado del panel de privados, para los clicks: posición, escala, ancho sin escalar y mensajes. */
    private static int panelX, panelY, panelAncho;
    private static float panelEscala;
    private static List<Mensaje> panelMensajes = List.of();

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> tick());
        ClientSendMessageEvents.MODIFY_COMMAND.register(Paneles::comando);
        HudRenderCallback.EVENT.register((g, dt) -> cuadros(g));
        ScreenEvents.AFTER_INIT.register((mc, pantalla, w, h) -> {
            if (!(pantalla instanceof class_408)) return;
            ScreenEvents.afterRender(pantalla).register((p, g, x, y, d) -> paneles(g, w, h));
            ScreenMouseEvents.allowMouseClick(pantalla).register((p, click) -> clickPanel(click));
        });
    }

    /** Gancho del chat: guarda y anota privados, isla y transacciones; true = fuera del chat normal. */
    static boolean recibir(String s) {
        Mensaje m = mensaje(s);
        if (m != null) {
            if (m.tipo == Tipo.ENVIADO) { bloqueado = m.nick; tickBloqueo = ticks; }
            guardar(PRIVADOS, m);
            if (ModConfig.logPrivadosActivo) anotar(LOG_PRIVADOS, s);
            return ModConfig.panelPrivadoIslaActivo;
        }
        Boolean ocultar = ocultarTransaccion(s);
        if (ocultar == null) return false;
        guardar(TRANSACCIONES, s);
        if (ModConfig.logTransaccionesActivo) anotar(LOG_TRANSACCIONES, s);
        return ocultar;
    }

    private static Mensaje mensaje(String s) {
        Matcher m = ValtelinGensClient.P_PRIVADO.matcher(s);
        if (m.matches()) return new Mensaje(Tipo.RECIBIDO, m.group(1), m.group(2), ticks);
        if ((m = P_ENVIADO.matcher(s)).matches()) return new Mensaje(Tipo.ENVIADO, m.group(1), m.group(2), ticks);
        if ((m = ValtelinGensClient.P_ISLA.matcher(s)).matches()) return new Mensaje(Tipo.ISLA, m.group(1), m.group(2), ticks);
        return null;
    }

    /** Si la línea es una transacción, si su tipo se oculta del chat; null si no lo es. */
    static Boolean ocultarTransaccion(String s) {
        if (s.startsWith("PAGO | ")) return ModConfig.suprimirChatPagos;
        if (s.startsWith("SELLWAND | ") || s.startsWith("GENSCOLLECTOR | ")) return ModConfig.suprimirChatGenscollector;
        if (s.startsWith("TIENDA | ")) return ModConfig.suprimirChatCompraTienda;
        if (s.startsWith("NOTA | ")) return ModConfig.suprimirChatRetiros;
        return null;
    }

    private static <T> void guardar(List<T> lista, T x) {
        lista.add(x);
        if (lista.size() > MAX_GUARDADOS) lista.remove(0);
    }

    /** Agrega una línea con fecha al final del archivo; nunca se borra. */
    private static void anotar(Path archivo, String linea) {
        try {
            Files.writeString(archivo, LocalDateTime.now().format(FECHA) + " " + linea + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) { System.out.println("[ValtelinGens] Error escribiendo " + archivo.getFileName() + ": " + e.getMessage()); }
    }

    /** Los "sin leer" pierden la marca tras {@link ModConfig#noLeidoExpiraMinutos} (0 = nunca). */
    private static void tick() {
        ticks++;
        if (ModConfig.noLeidoExpiraMinutos <= 0) return;
        for (Mensaje m : PRIVADOS) if (m.sinLeer && ticks - m.tick >= ModConfig.noLeidoExpiraMinutos * 1200L) m.sinLeer = false;
    }

    /** "r texto" va al que se respondió último mientras dura el candado; después, el /r del server. */
    static String comando(String c) {
        if (!c.startsWith("r ") || bloqueado == null || ticks - tickBloqueo > ModConfig.rTiempoSegundos * 20L) return c;
        return "msg " + bloqueado + c.substring(1);
    }

    // ── Paneles junto al chat ─────────────────────────────────────────────────

    private static void paneles(class_332 g, int w, int h) {
        // Abrir el chat es ver los privados: pierden la marca de sin leer.
        for (Mensaje m : PRIVADOS) m.sinLeer = false;
        class_327 f = class_310.method_1551().field_1772;
        if (ModConfig.panelPrivadoIslaActivo) {
            panelMensajes = ultimos(PRIVADOS, MAX_EN_PANEL);
            List<String> lineas = new ArrayList<>();
            for (Mensaje m : panelMensajes) lineas.add(f.method_27523(m.linea(), ANCHO_LINEA));
            panelEscala = ModConfig.hudPanelPrivadoEscala;
            panelAncho = ValtelinGensClient.anchoBloque("§d✉ Privados / Isla", lineas.toArray(new String[0]));
            panelX = 332;
            panelY = h - 14 - Math.round((12 + Math.max(1, lineas.size()) * 10) * panelEscala);
            dibujar(g, panelX, panelY, "§d✉ Privados / Isla", lineas, panelEscala, HudPositionScreen.Region.colorBordePorId("privados"));
        } else panelMensajes = List.of();
        if (ModConfig.panelTransaccionesActivo) {
            List<String> lineas = new ArrayList<>();
            for (String t : ultimos(TRANSACCIONES, MAX_EN_PANEL)) lineas.add(f.method_27523("§f" + t, ANCHO_LINEA));
            float e = ModConfig.hudPanelTransaccionesEscala;
            int x = w - 2 - Math.round(ValtelinGensClient.anchoBloque("§a$ Transacciones", lineas.toArray(new String[0])) * e);
            int y = h - 14 - Math.round((12 + Math.max(1, lineas.size()) * 10) * e);
            dibujar(g, x, y, "§a$ Transacciones", lineas, e, BORDE_TRANSACCIONES);
        }
    }

    private static void dibujar(class_332 g, int x, int y, String titulo, List<String> lineas, float escala, int borde) {
        String[] ls = lineas.isEmpty() ? new String[]{"§7Nada todavía"} : lineas.toArray(new String[0]);
        ValtelinGensClient.dibujarBloque(g, x, y, titulo, ls, escala, borde);
    }

    /** Un click en un mensaje del panel empieza la respuesta: "/msg Nick " en el chat. */
    private static boolean clickPanel(class_11909 click) {
        double fx = (click.comp_4798() - (panelX - 2)) / panelEscala, fy = (click.comp_4799() - (panelY - 2)) / panelEscala - 12;
        if (fx < 0 || fx > panelAncho || fy < 0 || fy >= panelMensajes.size() * 10) return true;
        class_310.method_1551().method_1507(new class_408("/msg " + panelMensajes.get((int) (fy / 10)).nick + " "));
        return false;
    }

    // ── Cuadros del HUD ───────────────────────────────────────────────────────

    private static void cuadros(class_332 g) {
        class_310 mc = class_310.method_1551();
        if (AhorroRender.sinMundo() || mc.field_1687 == null || mc.field_1690.field_1842) return;
        class_327 f = mc.field_1772;
        if (ModConfig.mostrarHudPrivados) {
            int n = 0;
            List<String> quienes = new ArrayList<>();
            for (int i = PRIVADOS.size() - 1; i >= 0; i--) {
                Mensaje m = PRIVADOS.get(i);
                if (!m.sinLeer) continue;
                n++;
                if (!quienes.contains("§e" + m.nick)) quienes.add("§e" + m.nick);
            }
            if (n > 0) ValtelinGensClient.dibujarBloque(g, ModConfig.hudPrivadosX, ModConfig.hudPrivadosY, "§d✉ Sin leer (" + n + ")",
                    quienes.toArray(new String[0]), ModConfig.hudPrivadosEscala, HudPositionScreen.Region.colorBordePorId("privados"));
        }
        if (ModConfig.mostrarHudIsla) {
            List<String> lineas = new ArrayList<>();
            for (Mensaje m : PRIVADOS) if (m.tipo == Tipo.ISLA) lineas.add(f.method_27523("§e" + m.nick + "§7: §f" + m.texto, ANCHO_LINEA));
            lineas = ultimos(lineas, LINEAS_ISLA);
            if (!lineas.isEmpty()) ValtelinGensClient.dibujarBloque(g, ModConfig.hudIslaX, ModConfig.hudIslaY, "§b✉ Isla",
                    lineas.toArray(new String[0]), ModConfig.hudIslaEscala, HudPositionScreen.Region.colorBordePorId("isla"));
        }
    }

    private static <T> List<T> ultimos(List<T> lista, int n) {
        return new ArrayList<>(lista.subList(Math.max(0, lista.size() - n), lista.size()));
    }
}
