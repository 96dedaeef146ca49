package valtelin.gens.client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Cuadros del HUD que se llenan con el chat del server: último autosell, evento actual,
 * Competencia Rush, producción y AFK. Cada uno va en la posición y escala que se eligen
 * en "Mover cuadros del HUD", solo si su casilla está marcada y tiene algo que mostrar.
 * Las líneas que el tab Chat oculta también los alimentan (se leen antes de ocultarlas).
 */
@Environment(EnvType.CLIENT)
public final class CuadrosHud {
    private CuadrosHud() {}

    /** "AUTOSELL COMPLETADO | $: 1.23B | Exp: 456.78M | Tokens: 12.3M" */
    private static final Pattern P_AUTOSELL = Pattern.compile("^AUTOSELL COMPLETADO \\| \\$: (\\S+) \\| Exp: (\\S+) \\| Tokens: (\\S+)$");
    /** "ORBES | +131.26M orbes en 60s" */
    private static final Pattern P_ORBES = Pattern.compile("^ORBES \\| \\+(\\S+) orbes en (\\d+)s$");
    /** "GENS OP | +1.25k items y +$6.3B en 300s" (las de /is info llevan una etiqueta y no encajan). */
    private static final Pattern P_GENS = Pattern.compile("^GENS OP \\| \\+(\\S+) items y \\+\\$(\\S+) en (\\d+)s$");
    /** "COMPETENCIA RUSH | Iniciada: Minería (30:00)"; el tipo llega hasta el paréntesis. */
    private static final Pattern P_COMP = Pattern.compile("^COMPETENCIA RUSH \\| Iniciada: ([^(]+)");
    /** Duración "(mm:ss)" de un evento o competencia. */
    private static final Pattern P_TIEMPO = Pattern.compile("\\((\\d+):(\\d{2})\\)");

    private static String[] autosell = null;
    private static String orbes = null;
    private static String[] gens = null;
    private static String evento = null;         // null = sin evento en curso
    private static int ticksEvento = -1;         // -1 = sin duración
    private static String comp = null;           // tipo de la última competencia, null = ninguna
    private static boolean compActiva = false;
    private static int ticksComp = -1;

    public static void registrar() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (ticksEvento > 0) ticksEvento--;
            if (ticksComp > 0) ticksComp--;
        });
        HudRenderCallback.EVENT.register((g, dt) -> {
            if (AhorroRender.sinMundo() || class_310.method_1551().field_1690.field_1842) return;
            cuadro(g, "autosell", ModConfig.mostrarHudAutosell, ModConfig.hudAutosellX, ModConfig.hudAutosellY, ModConfig.hudAutosellEscala, "§6Último Autosell");
            cuadro(g, "evento", ModConfig.mostrarHudEvento, ModConfig.hudEventoX, ModConfig.hudEventoY, ModConfig.hudEventoEscala, "§bEvento Actual");
            cuadro(g, "comp", ModConfig.mostrarHudComp, ModConfig.hudCompX, ModConfig.hudCompY, ModConfig.hudCompEscala, "§dCompetencia");
            cuadro(g, "prod", ModConfig.mostrarHudProd, ModConfig.hudProdX, ModConfig.hudProdY, ModConfig.hudProdEscala, "§2Producción");
            cuadro(g, "afk", ModConfig.mostrarHudAfk, ModConfig.hudAfkX, ModConfig.hudAfkY, ModConfig.hudAfkEscala, "§6Afk activado");
        });
    }

    private static void cuadro(class_332 g, String id, boolean mostrar, int x, int y, float escala, String titulo) {
        String[] lineas = mostrar ? lineas(id) : null;
        if (lineas != null) ValtelinGensClient.dibujarBloque(g, x, y, titulo, lineas, escala, HudPositionScreen.Region.colorBordePorId(id));
    }

    /** Una línea del chat del server (también las que después se ocultan). */
    static void leer(String s) {
        Matcher m = P_AUTOSELL.matcher(s);
        if (m.matches()) autosell = new String[]{"§e$: §f" + m.group(1), "§eExp: §f" + m.group(2), "§eTokens: §f" + m.group(3)};
        if ((m = P_ORBES.matcher(s)).matches()) orbes = "§eOrbes/" + m.group(2) + "s: §f" + m.group(1);
        if ((m = P_GENS.matcher(s)).matches())
            gens = new String[]{"§eItems/" + m.group(3) + "s: §f" + m.group(1), "§e$/" + m.group(3) + "s: §f" + m.group(2)};
        if ((m = ValtelinGensClient.P_EVENTO.matcher(s)).find()) { evento = m.group(1).trim(); ticksEvento = ticks(s); }
        else if (s.contains("EVENTO FINALIZADO")) evento = null;
        if ((m = P_COMP.matcher(s)).find()) { comp = m.group(1).trim(); compActiva = true; ticksComp = ticks(s); }
        else if (s.startsWith("COMPETENCIA RUSH | Finalizada")) compActiva = false;
    }

    /** Ticks de la duración "(mm:ss)" de la línea, o -1 si no la trae. */
    private static int ticks(String s) {
        Matcher t = P_TIEMPO.matcher(s);
        return t.find() ? (Integer.parseInt(t.group(1)) * 60 + Integer.parseInt(t.group(2))) * 20 : -1;
    }

    /** "m:ss" de lo que queda. */
    private static String restante(int ticks) {
        int seg = (ticks + 19) / 20;
        return seg / 60 + ":" + String.format("%02d", seg % 60);
    }

    /** Las líneas que dibuja el cuadro {@code id}, o null si no tiene nada que mostrar. */
    static String[] lineas(String id) {
        List<String> l = new ArrayList<>();
        switch (id) {
            case "autosell" -> { return autosell; }
            case "evento" -> {
                if (evento == null) return null;
                l.add("§e" + evento);
                if (ticksEvento >= 0) l.add("§7Termina en: §f" + restante(ticksEvento));
            }
            case "comp" -> {
                if (comp == null) return null;
                l.add(compActiva ? "§aACTIVA §7(" + comp + ")" + (ticksComp >= 0 ? " §7- §f" + restante(ticksComp) : "")
                                 : "§cFINALIZADA §7(" + comp + ")");
            }
            case "prod" -> {
                if (orbes != null) l.add(orbes);
                if (gens != null) l.addAll(List.of(gens));
                if (l.isEmpty()) return null;
            }
            case "afk" -> {
                if (!ValtelinGensClient.estaAfk()) return null;
                synchronized (ValtelinGensClient.afkMensajesPorJugador) {
                    for (String nick : ValtelinGensClient.afkMensajesPorJugador.keySet())
                        l.add("§e" + nick + " §fte ha escrito, revisa el menú para ver sus mensajes");
                }
            }
        }
        return l.toArray(new String[0]);
    }
}
