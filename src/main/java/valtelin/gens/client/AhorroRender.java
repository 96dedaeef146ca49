package valtelin.gens.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Ahorro extremo del render en modo AFK: la pantalla se tapa en negro y el limitador
 * de FPS del juego baja al valor configurado (entre {@link #FPS_MIN} y {@link #FPS_MAX})
 * mientras dura el AFK. Al salir de AFK, abrir un menú, desconectarse o cerrar el juego
 * se restaura el valor original.
 *
 * La pantalla en negro la pinta un HudRenderCallback propio, por encima del mundo.
 */
@Environment(EnvType.CLIENT)
public final class AhorroRender {
    private AhorroRender() {}

    /**
     * True only from a successful aplicar until restaurar. Every restore path checks it, so a
     * restore without an earlier apply does nothing.
     */
    private static boolean aplicado = false;
    // FPS que tenía el jugador ANTES de activar el ahorro, para restaurarlo idéntico.
    private static int fpsOriginal = -1;

    /**
     * FPS_MIN and FPS_MAX also define the slider range in AhorroScreen.
     */
    public static final int FPS_MIN = 3;
    public static final int FPS_MAX = 30;

    /** Extras que dibujar justo después de pintar la pantalla en negro. */
    public static final List<Consumer<class_332>> EXTRAS_EN_NEGRO =
            new CopyOnWriteArrayList<>();

    /** Cierto mientras la pantalla en negro está tapando el mundo y no hay un menú
     *  abierto. */
    public static boolean sinMundo() {
        // This is checked on every HUD frame because field_1755 can become non-null before the
        // next tick restores the limit.
        if (!aplicado) return false;
        var mc = class_310.method_1551();
        return mc.field_1687 != null && mc.field_1755 == null;
    }

    /**
     * The two restore hooks do nothing when nothing was applied, since restaurar returns early.
     */
    public static void registrar() {
        // Pulso: aplicar/restaurar según corresponda.
        ClientTickEvents.END_CLIENT_TICK.register(AhorroRender::tick);
        // Red de seguridad: si el juego se cierra o se sale del servidor con el modo
        // activo, devolver el FPS original.
        ClientLifecycleEvents.CLIENT_STOPPING.register(AhorroRender::restaurar);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> restaurar(client));

        // Pantalla en negro + avisos, pintada encima del mundo mientras el ahorro está
        // activo y no hay ningún menú abierto.
        HudRenderCallback.EVENT.register((g, dt) -> {
            if (!sinMundo()) return;
            var mc = class_310.method_1551();
            int w = mc.method_22683().method_4486();
            int h = mc.method_22683().method_4502();
            // Opaco, sin degradado: el negro más oscuro posible
            g.method_25294(0, 0, w, h, 0xFF000000);
            g.method_25300(mc.field_1772, "§7Ahorro extremo AFK — no se dibuja el mundo", w / 2, h / 2 - 10, 0xFFAAAAAA);
            g.method_25300(mc.field_1772, "§8Muévete, escribe /chatafk o abre un menú para volver", w / 2, h / 2 + 2, 0xFF777777);
            // Lo que otros módulos hayan registrado para dibujar por ENCIMA del negro.
            for (var extra : EXTRAS_EN_NEGRO) {
                // Each extra runs in its own try, so one that throws neither hides the rest nor
                // breaks this callback.
                try { extra.accept(g); } catch (Throwable ignored) {}
            }
        });
    }

    private static void tick(class_310 mc) {
        boolean quiere = ModConfig.ahorroRenderAfk && ValtelinGensClient.estaAfk()
            && mc.field_1687 != null && mc.field_1724 != null && mc.field_1755 == null;
        if (quiere && !aplicado) {
            aplicar(mc);
        } else if (!quiere && aplicado) {
            restaurar(mc);
        } else if (quiere) {
            // Mientras el ahorro sigue activo, reaplicar el valor del slider en cada tick:
            // así mover el slider del menú surte efecto en vivo sin tener que salir de AFK.
            try {
                // The value is clamped to 3..30, so a configured 60 becomes 30 and a 1 becomes 3.
                int fps = Math.max(FPS_MIN, Math.min(FPS_MAX, ModConfig.ahorroFps));
                // It only writes when the value differs, and any other change to this option
                // during AFK is overwritten here.
                if (mc.field_1690.method_42524().method_41753() != fps) {
                    mc.field_1690.method_42524().method_41748(fps);
                }
            } catch (Throwable ignored) {}
        }
    }

    private static void aplicar(class_310 mc) {
        try {
            // The value is read before writing, so fpsOriginal keeps the pre-AFK value and leaving
            // AFK restores that, not the slider's.
            int original = mc.field_1690.method_42524().method_41753();
            int fps = Math.max(FPS_MIN, Math.min(FPS_MAX, ModConfig.ahorroFps));
            mc.field_1690.method_42524().method_41748(fps);
            // Set only after the write succeeded.
            fpsOriginal = original;
            aplicado = true;
        } catch (Throwable t) {
            // Si falla, no se marca aplicado: no se restaura nada que no se cambió.
            aplicado = false;
        }
    }

    private static void restaurar(class_310 mc) {
        if (!aplicado) return;
        // Cleared before the write, so a failing restore is not retried every tick.
        aplicado = false;
        try {
            // -1 means nothing was saved, and only a positive value is written back.
            if (fpsOriginal > 0) mc.field_1690.method_42524().method_41748(fpsOriginal);
        } catch (Throwable ignored) {}
        fpsOriginal = -1;
    }
}
