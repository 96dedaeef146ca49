package valtelin.gens.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;
import valtelin.gens.client.ValtelinGensClient.ItemFoto;
import valtelin.gens.client.mixin.AbstractContainerScreenAccessor;

/**
 * PVs inteligentes: un contenedor que el server abre poco después de "/pv N" es la PV N.
 * Al cerrarla se renueva su foto. Con {@link ModConfig#pvInteligentes} se dibujan alrededor
 * las fotos de las demás PVs, con un buscador que marca las PVs e items cuyo nombre coincide;
 * un click en una foto pide esa PV.
 */
@Environment(EnvType.CLIENT)
public final class PvInteligentes {
    private PvInteligentes() {}

    /** El comando tal como lo manda el cliente, sin la barra: "pv N". */
    static final Pattern P_PV = Pattern.compile("^pv\\s+(\\d{1,3})$", Pattern.CASE_INSENSITIVE);
    static final int CELDA = 9, ANCHO_FOTO = 9 * CELDA + 4, ALTO_FOTO = 6 * CELDA + 14, SEP = 2;

    private static int pvPedida = 0, ticksEspera = 0;
    private static class_437 pantallaPv;                 // la PV abierta (null: ninguna) y su número
    private static int numeroPv;
    /** Lo escrito en el buscador; sigue puesto al saltar de una PV a otra. */
    static String busqueda = "";

    public static void registrar() {
        ClientSendMessageEvents.ALLOW_COMMAND.register(c -> {
            Matcher m = P_PV.matcher(c.trim());
            if (m.matches()) { pvPedida = Integer.parseInt(m.group(1)); ticksEspera = ValtelinGensClient.ESPERA_PV_TICKS; }
            return true;
        });
        ClientTickEvents.END_CLIENT_TICK.register(mc -> { if (ticksEspera > 0 && --ticksEspera == 0) pvPedida = 0; });
        ScreenEvents.AFTER_INIT.register((mc, s, w, h) -> {
            // Si la PV se vuelve a iniciar (cambio de tamaño) sigue siendo la misma.
            if (!(s instanceof class_476 p) || (pvPedida == 0 && s != pantallaPv)) return;
            if (s != pantallaPv) { pantallaPv = s; numeroPv = pvPedida; }
            pvPedida = 0;
            ticksEspera = 0;
            int n = numeroPv;
            ScreenEvents.remove(s).register(x -> {
                pantallaPv = null;
                ValtelinGensClient.tomarFoto(n, p);
                ValtelinGensClient.guardarFotos();
            });
            if (ModConfig.pvInteligentes) decorar(mc, p, n);
        });
    }

    private static void decorar(class_310 mc, class_476 p, int n) {
        var a = (AbstractContainerScreenAccessor) p;
        class_342 campo = new class_342(mc.field_1772, a.valtelinGens$getLeftPos(), a.valtelinGens$getTopPos() - 16,
                a.valtelinGens$getImageWidth(), 14, class_2561.method_43470("Buscar"));
        campo.method_47404(class_2561.method_43470("Buscar item..."));
        campo.method_1852(busqueda);
        campo.method_1863(t -> busqueda = t);
        Screens.getButtons(p).add(campo);
        // Con el buscador enfocado las teclas van a él (si no, la E cerraría la PV); Escape cierra igual.
        ScreenKeyboardEvents.allowKeyPress(p).register((s, k) -> {
            if (!campo.method_25370() || k.comp_4795() == 256) return true;
            campo.method_25404(k);
            return false;
        });
        ScreenEvents.afterRender(p).register((s, g, x, y, d) ->
                posiciones(p, n).forEach((pv, r) -> dibujarFoto(g, mc.field_1772, pv, r[0], r[1])));
        ScreenMouseEvents.allowMouseClick(p).register((s, c) -> {
            for (Map.Entry<Integer, int[]> e : posiciones(p, n).entrySet()) {
                int[] r = e.getValue();
                if (c.comp_4798() < r[0] || c.comp_4799() < r[1] || c.comp_4798() >= r[0] + ANCHO_FOTO || c.comp_4799() >= r[1] + ALTO_FOTO) continue;
                mc.field_1724.field_3944.method_45730("pv " + e.getKey());
                return false;
            }
            return true;
        });
    }

    /**
     * Esquina de la foto de cada otra PV: en columnas a los lados del contenedor, centradas en
     * su altura; primero la columna pegada a la izquierda, luego la de la derecha, y así hacia afuera.
     */
    static Map<Integer, int[]> posiciones(class_465<?> p, int abierta) {
        var a = (AbstractContainerScreenAccessor) p;
        int izq = a.valtelinGens$getLeftPos(), ancho = a.valtelinGens$getImageWidth();
        int pasoX = ANCHO_FOTO + SEP, pasoY = ALTO_FOTO + SEP;
        int filas = Math.max(1, (p.field_22790 - 8) / pasoY);
        int y0 = a.valtelinGens$getTopPos() + a.valtelinGens$getImageHeight() / 2 - filas * pasoY / 2;
        Map<Integer, int[]> r = new LinkedHashMap<>();
        int i = 0;
        for (int pv : ValtelinGensClient.fotosPvs.keySet()) {
            if (pv == abierta) continue;
            int col = i / filas, k = col / 2;
            int x = col % 2 == 0 ? izq - 4 - (k + 1) * pasoX + SEP : izq + ancho + 4 + k * pasoX;
            r.put(pv, new int[]{x, y0 + i % filas * pasoY});
            i++;
        }
        return r;
    }

    /** "PV N" y sus ranuras en celdas chicas; las que coinciden con la búsqueda, y la PV, en amarillo. */
    private static void dibujarFoto(class_332 g, class_327 f, int pv, int x, int y) {
        List<ItemFoto> foto = ValtelinGensClient.fotosPvs.get(pv);
        String buscado = busqueda.trim().toLowerCase(Locale.ROOT);
        boolean marcada = false;
        g.method_25294(x, y, x + ANCHO_FOTO, y + ALTO_FOTO, 0xC0000000);
        g.method_51433(f, "PV " + pv, x + 3, y + 2, 0xFFFFFFFF, true);
        var m = g.method_51448();
        for (int i = 0; i < foto.size(); i++) {
            ItemFoto it = foto.get(i);
            int cx = x + 2 + i % 9 * CELDA, cy = y + 12 + i / 9 * CELDA;
            g.method_25294(cx, cy, cx + CELDA - 1, cy + CELDA - 1, 0xFF8B8B8B);
            m.pushMatrix();
            m.translate(cx, cy);
            m.scale(0.5f, 0.5f);
            g.method_51427(it.pila(), 0, 0);
            g.method_51431(f, it.pila(), 0, 0);
            m.popMatrix();
            if (!buscado.isEmpty() && it.nombre().toLowerCase(Locale.ROOT).contains(buscado)) {
                g.method_25294(cx, cy, cx + CELDA - 1, cy + CELDA - 1, 0xA0FFFF00);
                marcada = true;
            }
        }
        HudPositionScreen.dibujarBorde(g, x, y, ANCHO_FOTO, ALTO_FOTO, marcada ? 0xFFFFFF00 : 0xFF555555);
    }
}
