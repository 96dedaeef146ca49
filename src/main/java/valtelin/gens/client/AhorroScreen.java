/*
 * Settings screen for the AFK render saving: a toggle button flips and saves
 * ModConfig.ahorroRenderAfk, a slider picks the AFK frame rate between AhorroRender.FPS_MIN and
 * FPS_MAX, and closing saves the config and reopens the parent screen. The slider only changes the
 * field in memory, so the save on close is what makes it persist.
 */
package valtelin.gens.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Pantalla de ajustes del "Ahorro extremo AFK": en modo AFK no se dibuja el mundo
 * (pantalla en negro) y los FPS bajan para gastar mínimo.
 */
@Environment(EnvType.CLIENT)
public class AhorroScreen extends class_437 {
    private final class_437 parent;

    public AhorroScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Ahorro extremo AFK"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Widgets are cleared first because the toggle's callback calls this method again to
        // refresh its label; without this, every click would stack another set of widgets.
        method_37067();
        int x = field_22789 / 2 - 130;
        int y = 70;

        method_37063(class_4185.method_46430(class_2561.method_43470("Ahorro extremo en AFK: " + (ModConfig.ahorroRenderAfk ? "§aACTIVADO" : "§cDESACTIVADO")), b -> {
            ModConfig.ahorroRenderAfk = !ModConfig.ahorroRenderAfk;
            ModConfig.save();
            method_25426();
        }).method_46434(x, y, 260, 20).method_46431());

        y += 28;
        method_37063(new SliderFps(x, y, 260, 20));

        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), b -> method_25419())
            .method_46434(field_22789 / 2 - 60, field_22790 - 24, 120, 18).method_46431());
    }

    private static String textoFps(int v) { return "FPS mientras dura el ahorro: " + v; }

    /** Slider de rango entero {@link AhorroRender#FPS_MIN}..{@link AhorroRender#FPS_MAX}. */
    @Environment(EnvType.CLIENT)
    private static class SliderFps extends class_357 {
        SliderFps(int x, int y, int w, int h) {
            // The slider's starting position is the normalised config value, for example 10 FPS
            // gives (10 - 3) / 27 ≈ 0.259.
            super(x, y, w, h, class_2561.method_43470(textoFps(ModConfig.ahorroFps)),
                (ModConfig.ahorroFps - AhorroRender.FPS_MIN) / (double) (AhorroRender.FPS_MAX - AhorroRender.FPS_MIN));
        }

        /**
         * Maps the 0..1 slider position back to whole FPS and rounds to the nearest value, so 0.5
         * gives 3 + 13.5 = 16.5, which becomes 17.
         */
        private static int valorDesde(double v) {
            return (int) Math.round(AhorroRender.FPS_MIN + v * (AhorroRender.FPS_MAX - AhorroRender.FPS_MIN));
        }

        @Override
        protected void method_25346() { method_25355(class_2561.method_43470(textoFps(valorDesde(this.field_22753)))); }

        @Override
        protected void method_25344() { ModConfig.ahorroFps = valorDesde(this.field_22753); }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The dark backdrop is drawn before super, so the widgets are painted on top of it.
        g.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        int x = field_22789 / 2 - 130;
        g.method_25300(field_22793, "§eAhorro extremo en AFK", field_22789 / 2, 8, 0xFFFFFFFF);
        g.method_51433(field_22793, "§7Mientras estás en modo AFK no se dibuja el mundo (pantalla", x, 24, 0xFFAAAAAA, true);
        g.method_51433(field_22793, "§7en negro) y los FPS bajan: casi no gasta GPU ni CPU.", x, 34, 0xFFAAAAAA, true);
        g.method_51433(field_22793, "§7El juego sigue a 20 ticks/s: el personaje y el mod funcionan igual.", x, 44, 0xFFAAAAAA, true);
        g.method_51433(field_22793, "§7Vuelve solo al moverte, al salir de AFK o al abrir un menú.", x, 54, 0xFFAAAAAA, true);
        g.method_51433(field_22793, "§7Con pocos FPS (3-10) el ahorro es máximo; no bajes de 3.", x, 130, 0xFFAAAAAA, true);
        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() { // ESC / Volver
        ModConfig.save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return true; }
}
