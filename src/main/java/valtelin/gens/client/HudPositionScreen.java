/*
 * Shows sample copies of the HUD boxes so they can be dragged into place, shown or hidden, and
 * rescaled. Building the screen loads each box's position and scale from ModConfig into a Region
 * list and adds buttons, visibility checkboxes and sliders. A press picks the topmost Region under
 * the cursor. Each drag moves it, with 8px grid snapping unless Shift is held, and keeps it inside
 * the screen. Release writes the position to ModConfig and saves it. Each frame re-reads the
 * scales from ModConfig and the checkbox states to size and label the boxes, and closing stores
 * the checkboxes, saves and returns to the parent screen.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * Permite mover los cuadros flotantes del HUD arrastrándolos con el mouse.
 * Al soltar guarda automáticamente las nuevas coordenadas en ModConfig.
 * Los cuadros se alinean a una grilla, salvo que se mantenga Shift.
 */
@Environment(EnvType.CLIENT)
public class HudPositionScreen extends class_437 {

    /**
     * Screen handed back to the client on close; it may be null, and it is passed to the client as
     * is.
     */
    private final class_437 parent;

    // Estado de cada cuadro
    static class Region {
        /**
         * Key matched by colorBordePorId, sincronizarConfig and both switches in the render
         * method. An id missing from those switches gets a white border, is never written to
         * ModConfig, always counts as visible and keeps its own scale.
         */
        final String id;
        final String titulo;
        final String[] lineas;
        final int colorBorde;
        /**
         * x and y are the content's top-left corner; the hit area and border start 2px up and to
         * the left of it. w and h are the scaled size, set only by actualizarEscala.
         */
        int x, y, w, h;
        float escala;

        /**
         * The line array is stored as given; the size is computed from it once here and again on
         * each scale change.
         */
        Region(String id, String titulo, String[] lineas, int x, int y, float escala) {
            this.id = id; this.titulo = titulo; this.lineas = lineas;
            this.colorBorde = colorBordePorId(id);
            this.x = x; this.y = y;
            actualizarEscala(escala);
        }

        /**
         * Plain RGB with no alpha byte, handed to dibujarBloque as the box color.
         */
        static int colorBordePorId(String id) {
            return switch (id) {
                case "autosell" -> 0xFFC94D;
                case "evento"   -> 0x55D6FF;
                case "comp"     -> 0xCF7DFF;
                case "prod"     -> 0x55FF7A;
                case "afk"      -> 0xFF6B6B;
                case "privados" -> 0xFF7DC9;
                case "isla"     -> 0x6BFFB8;
                default -> 0xFFFFFF;
            };
        }

        /**
         * Height allows 12px for the title plus 10px per line, then scales. For example, 3 lines
         * at scale 1.5 give round((12 + 30) * 1.5) = 63.
         */
        void actualizarEscala(float nuevaEscala) {
            this.escala = nuevaEscala;
            w = Math.round(ValtelinGensClient.anchoBloque(titulo, lineas) * escala);
            h = Math.round((12 + lineas.length * 10) * escala);
        }
    }

    /**
     * List order is draw order, so later entries are painted over earlier ones; mouse hit-testing
     * walks it backwards for that reason.
     */
    private final List<Region> regiones = new ArrayList<>();
    /**
     * Region being dragged, or null when no drag is in progress; render and the mouse handlers
     * branch on it.
     */
    private Region arrastrando = null;
    /**
     * Cursor position relative to the grabbed box's corner, kept so the box does not jump to the
     * cursor when the drag starts.
     */
    private double offsetX, offsetY;
    /**
     * Null until the first build. Render treats a null checkbox as visible, and guardarVisibilidad
     * skips it.
     */
    private class_4286 cbMostrarAutosell;
    private class_4286 cbMostrarEvento;
    private class_4286 cbMostrarComp;
    private class_4286 cbMostrarProd;
    private class_4286 cbMostrarAfk;
    private class_4286 cbMostrarPrivados;
    private class_4286 cbMostrarIsla;

    /** Tamaño de la grilla al alinear, en píxeles. */
    private static final int GRID_PX = 8;

    public HudPositionScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Mover HUD"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Removes the previous widgets so rebuilding the screen does not stack duplicate buttons
        // and sliders. The unsaved visibility ticks go to ModConfig first, since the checkboxes are
        // rebuilt from it.
        guardarVisibilidad();
        this.method_37067();

        // Regions are recreated from ModConfig on every build, which is how the reset button's new
        // positions reach the boxes.
        regiones.clear();
        regiones.add(new Region("autosell", "§6Último Autosell",
            new String[]{"§e$: §f1.23B", "§eExp: §f456.78M", "§eTokens: §f12.3M"},
            ModConfig.hudAutosellX, ModConfig.hudAutosellY, ModConfig.hudAutosellEscala));

        regiones.add(new Region("evento", "§bEvento Actual",
            new String[]{"§eVentas al Doble", "§7Termina en: §f1:20"},
            ModConfig.hudEventoX, ModConfig.hudEventoY, ModConfig.hudEventoEscala));

        regiones.add(new Region("comp", "§dCompetencia",
            new String[]{"§aACTIVA §7(Minería) §7- §f30:00"},
            ModConfig.hudCompX, ModConfig.hudCompY, ModConfig.hudCompEscala));

        regiones.add(new Region("prod", "§2Producción",
            new String[]{"§eOrbes/60s: §f131.26M", "§eItems/300s: §f1.25k", "§e$/300s: §f6.3B"},
            ModConfig.hudProdX, ModConfig.hudProdY, ModConfig.hudProdEscala));

        regiones.add(new Region("afk", "§6Afk activado",
            new String[]{"§eJugadorEjemplo §fte ha escrito, revisa el menú para ver sus mensajes"},
            ModConfig.hudAfkX, ModConfig.hudAfkY, ModConfig.hudAfkEscala));

        regiones.add(new Region("privados", "§d✉ Sin leer (2)",
            new String[]{"§eJugadorEjemplo1", "§eJugadorEjemplo2"},
            ModConfig.hudPrivadosX, ModConfig.hudPrivadosY, ModConfig.hudPrivadosEscala));

        regiones.add(new Region("isla", "§b✉ Isla",
            new String[]{"§eJugadorEjemplo1§7: §fhola", "§eJugadorEjemplo2§7: §fbuenas"},
            ModConfig.hudIslaX, ModConfig.hudIslaY, ModConfig.hudIslaEscala));

        // Botón reset
        method_37063(class_4185.method_46430(
            class_2561.method_43470("Restablecer posiciones"),
            btn -> {
                // Only positions are reset; scales, opacity and visibility keep their values. The
                // config is saved before the rebuild reloads the regions from it.
                ModConfig.hudAutosellX = 5;  ModConfig.hudAutosellY = 5;
                ModConfig.hudEventoX   = 5;  ModConfig.hudEventoY   = 80;
                ModConfig.hudCompX     = 5;  ModConfig.hudCompY     = 130;
                ModConfig.hudProdX     = 5;  ModConfig.hudProdY     = 200;
                ModConfig.hudAfkX      = 5;  ModConfig.hudAfkY      = 270;
                ModConfig.hudPrivadosX = 5;  ModConfig.hudPrivadosY = 340;
                ModConfig.hudIslaX     = 5;  ModConfig.hudIslaY     = 410;
                ModConfig.save();
                method_25426();
            }
        ).method_46434(this.field_22789 / 2 - 125, this.field_22790 - 24, 120, 18).method_46431());

        // Goes through method_25419, so it takes the same store-and-save path as any other way of
        // closing.
        method_37063(class_4185.method_46430(
            class_2561.method_43470("Guardar y volver"),
            btn -> method_25419()
        ).method_46434(this.field_22789 / 2 + 5, this.field_22790 - 24, 120, 18).method_46431());

        // Panel de opciones en la esquina superior derecha
        int px = this.field_22789 - 185;
        // Options column anchored 185px from the right edge. The checkboxes sit 20px apart, and
        // the sliders start below them at 22px steps.
        int py = 24;

        cbMostrarAutosell = class_4286.method_54787(class_2561.method_43470("Autosell"), this.field_22793)
            .method_54789(px, py).method_54794(ModConfig.mostrarHudAutosell).method_54788();
        cbMostrarEvento   = class_4286.method_54787(class_2561.method_43470("Evento"), this.field_22793)
            .method_54789(px, py + 20).method_54794(ModConfig.mostrarHudEvento).method_54788();
        cbMostrarComp     = class_4286.method_54787(class_2561.method_43470("Competencia"), this.field_22793)
            .method_54789(px, py + 40).method_54794(ModConfig.mostrarHudComp).method_54788();
        cbMostrarProd     = class_4286.method_54787(class_2561.method_43470("Producción"), this.field_22793)
            .method_54789(px, py + 60).method_54794(ModConfig.mostrarHudProd).method_54788();
        cbMostrarAfk      = class_4286.method_54787(class_2561.method_43470("Afk"), this.field_22793)
            .method_54789(px, py + 80).method_54794(ModConfig.mostrarHudAfk).method_54788();
        cbMostrarPrivados = class_4286.method_54787(class_2561.method_43470("Privados sin leer"), this.field_22793)
            .method_54789(px, py + 100).method_54794(ModConfig.mostrarHudPrivados).method_54788();
        cbMostrarIsla     = class_4286.method_54787(class_2561.method_43470("Chat de isla"), this.field_22793)
            .method_54789(px, py + 120).method_54794(ModConfig.mostrarHudIsla).method_54788();

        method_37063(cbMostrarAutosell);
        method_37063(cbMostrarEvento);
        method_37063(cbMostrarComp);
        method_37063(cbMostrarProd);
        method_37063(cbMostrarAfk);
        method_37063(cbMostrarPrivados);
        method_37063(cbMostrarIsla);

        // Controles para opacidad y escala de cada HUD
        int sy = py + 140;
        int sw = 165; // ancho de cada slider
        int sh = 18;

        // Slider de opacidad (0% a 100%)
        method_37063(new SliderOpacidad(px, sy, sw, sh));
        sy += 22;
        // Each scale slider receives a setter that writes one ModConfig field as the slider moves.
        // Nothing is saved until a box is released or the screen closes, although the boxes resize
        // on the next frame.
        method_37063(new SliderEscala(px, sy, sw, sh, "Autosell",    ModConfig.hudAutosellEscala, v -> ModConfig.hudAutosellEscala = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Evento",      ModConfig.hudEventoEscala,   v -> ModConfig.hudEventoEscala   = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Competencia", ModConfig.hudCompEscala,     v -> ModConfig.hudCompEscala     = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Producción",  ModConfig.hudProdEscala,     v -> ModConfig.hudProdEscala     = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Afk",           ModConfig.hudAfkEscala,      v -> ModConfig.hudAfkEscala     = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Privados",       ModConfig.hudPrivadosEscala, v -> ModConfig.hudPrivadosEscala  = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Chat de isla",   ModConfig.hudIslaEscala,     v -> ModConfig.hudIslaEscala      = v));
        sy += 22;
        // These two panels have no Region on this screen, so their sliders change config only and
        // nothing here shows the effect.
        method_37063(new SliderEscala(px, sy, sw, sh, "Panel privados/isla", ModConfig.hudPanelPrivadoEscala, v -> ModConfig.hudPanelPrivadoEscala  = v));
        sy += 22;
        method_37063(new SliderEscala(px, sy, sw, sh, "Panel transacciones", ModConfig.hudPanelTransaccionesEscala, v -> ModConfig.hudPanelTransaccionesEscala = v));
    }

    // ── Slider de opacidad ────────────────────────────────────────────────────
    private static class SliderOpacidad extends class_357 {
        SliderOpacidad(int x, int y, int w, int h) {
            // ModConfig.hudOpacidad is used directly as the slider's 0–1 position, so the opacity
            // is kept as a fraction rather than a percentage.
            super(x, y, w, h, class_2561.method_43470(formatOpacidad(ModConfig.hudOpacidad)), ModConfig.hudOpacidad);
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470(formatOpacidad((float) field_22753)));
        }

        @Override
        protected void method_25344() {
            // Stores the raw fraction, which is saved later with the rest of the config.
            ModConfig.hudOpacidad = (float) field_22753;
        }

        private static String formatOpacidad(float v) {
            // Example: 0.456 gives round(45.6) = 46, shown as "Opacidad: 46%".
            return "Opacidad: " + Math.round(v * 100f) + "%";
        }
    }

    // ── Slider de escala ──────────────────────────────────────────────────────
    // Mapea el valor del slider (0.0-1.0) a una escala en el rango [0.5f, 2.0f]
    private static class SliderEscala extends class_357 {
        private static final float MIN  = 0.5f;
        private static final float MAX  = 2.0f;
        private static final float PASO = 0.1f;

        private final String etiqueta;
        private final Consumer<Float> onChange;

        SliderEscala(int x, int y, int w, int h, String etiqueta, float valorInicial, Consumer<Float> onChange) {
            // Maps the stored scale back onto the 0–1 slider position. For example, 1.0 gives (1.0
            // - 0.5) / 1.5 ≈ 0.333.
            super(x, y, w, h, class_2561.method_43470(formatEscala(etiqueta, valorInicial)), (valorInicial - MIN) / (MAX - MIN));
            this.etiqueta = etiqueta;
            this.onChange = onChange;
        }

        private static float escalaDesdeValue(double v) {
            // Example: a slider at 0.4 gives 0.5 + 0.4 * 1.5 = 1.1. That is 11 steps of PASO, so
            // the result stays near 1.1 as a float.
            float e = (float) (MIN + v * (MAX - MIN));
            // Redondear al paso más cercano (0.5, 0.6, …)
            return Math.round(e / PASO) * PASO;
        }

        private static String formatEscala(String etiqueta, float escala) {
            // String.format uses the default locale, so the decimal separator can be a comma, for
            // example "1,1x".
            return etiqueta + ": " + String.format("%.1fx", escala);
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470(formatEscala(etiqueta, escalaDesdeValue(field_22753))));
        }

        @Override
        protected void method_25344() {
            // The label and the stored value both go through the same rounding, so the text always
            // matches what is written to config.
            onChange.accept(escalaDesdeValue(field_22753));
        }
    }

    private void guardarVisibilidad() {
        // The null checks cover the first build and closing before the checkboxes were ever created.
        if (cbMostrarAutosell != null) ModConfig.mostrarHudAutosell = cbMostrarAutosell.method_20372();
        if (cbMostrarEvento   != null) ModConfig.mostrarHudEvento   = cbMostrarEvento.method_20372();
        if (cbMostrarComp     != null) ModConfig.mostrarHudComp     = cbMostrarComp.method_20372();
        if (cbMostrarProd     != null) ModConfig.mostrarHudProd     = cbMostrarProd.method_20372();
        if (cbMostrarAfk      != null) ModConfig.mostrarHudAfk      = cbMostrarAfk.method_20372();
        if (cbMostrarPrivados != null) ModConfig.mostrarHudPrivados = cbMostrarPrivados.method_20372();
        if (cbMostrarIsla     != null) ModConfig.mostrarHudIsla     = cbMostrarIsla.method_20372();
    }

    /**
     * Updates the in-memory config only; saving is left to the mouse-release handler and to close.
     */
    private void sincronizarConfig(Region r) {
        switch (r.id) {
            case "autosell" -> { ModConfig.hudAutosellX = r.x; ModConfig.hudAutosellY = r.y; }
            case "evento"   -> { ModConfig.hudEventoX   = r.x; ModConfig.hudEventoY   = r.y; }
            case "comp"     -> { ModConfig.hudCompX     = r.x; ModConfig.hudCompY     = r.y; }
            case "prod"     -> { ModConfig.hudProdX     = r.x; ModConfig.hudProdY     = r.y; }
            case "afk"      -> { ModConfig.hudAfkX      = r.x; ModConfig.hudAfkY      = r.y;  }
            case "privados" -> { ModConfig.hudPrivadosX = r.x; ModConfig.hudPrivadosY = r.y;  }
            case "isla"     -> { ModConfig.hudIslaX     = r.x; ModConfig.hudIslaY     = r.y;  }
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Widgets get the click first, so a button, checkbox or slider lying over a box wins over
        // starting a drag.
        if (super.method_25402(event, doubleClick)) return true;
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();

        // El último cuadro queda encima en el render, así que debe tener prioridad al arrastrar.
        for (int i = regiones.size() - 1; i >= 0; i--) {
            Region r = regiones.get(i);
            // Bounds are inclusive and match the border drawn at (x - 2, y - 2) with size w by h.
            if (mouseX >= r.x - 2 && mouseX <= r.x - 2 + r.w &&
                mouseY >= r.y - 2 && mouseY <= r.y - 2 + r.h) {
                arrastrando = r;
                offsetX = mouseX - r.x;
                offsetY = mouseY - r.y;
                return true;
            }
        }
        return false;
    }

    /** Redondea al múltiplo de {@link #GRID_PX} más cercano. */
    private static int snapAGrilla(int v) {
        // Math.round rounds halves up. For example, 11 gives 1.375 and becomes 8, 12 gives 1.5 and
        // becomes 16, and -3 becomes 0.
        return Math.round(v / (float) GRID_PX) * GRID_PX;
    }

    /** Shift izquierdo/derecho apretado → desactiva el alineamiento a grilla. */
    private static boolean shiftApretado() {
        class_1041 window = class_310.method_1551().method_22683();
        return class_3675.method_15987(window, 340) || class_3675.method_15987(window, 344);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (arrastrando != null) {
            double mouseX = event.comp_4798();
            double mouseY = event.comp_4799();
            // Subtracting the grab offset keeps the point under the cursor fixed on the box.
            int nuevoX = (int) Math.round(mouseX - offsetX);
            int nuevoY = (int) Math.round(mouseY - offsetY);

            // Alineamiento a grilla (8px). Shift lo desactiva: libertad
            // total para acomodar widgets a píxel.
            if (!shiftApretado()) {
                nuevoX = snapAGrilla(nuevoX);
                nuevoY = snapAGrilla(nuevoY);
            }

            // Clamp after snapping so the box stays on screen. With a width of 400 and w = 100, x
            // ends in the range 0 to 300. If w exceeds the screen width, the inner min goes
            // negative and max forces 0.
            arrastrando.x = Math.max(0, Math.min(this.field_22789  - arrastrando.w, nuevoX));
            arrastrando.y = Math.max(0, Math.min(this.field_22790 - arrastrando.h, nuevoY));
            // Writes ModConfig on every drag step so config stays in step with the box; the save
            // still waits for release.
            sincronizarConfig(arrastrando);
            return true;
        }
        return super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (arrastrando != null) {
            // Synced once more before saving, in case no drag step ran after the press.
            sincronizarConfig(arrastrando);
            ModConfig.save();
            arrastrando = null;
            return true;
        }
        return super.method_25406(event);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Fondo semi-transparente
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0x33000000);

        // Instrucciones
        g.method_25300(this.field_22793,
            "§eArrastrá los cuadros para moverlos",
            this.field_22789 / 2, 8, 0xFFFFFFFF);
        g.method_25300(this.field_22793,
            "§7Se alinean solos a una grilla — mantené Shift para mover libre",
            this.field_22789 / 2, 18, 0xFFAAAAAA);

        // Dibujar cada cuadro y su borde
        for (Region r : regiones) {
            // Visibility comes from the live checkbox state, so toggling is reflected before
            // anything is saved.
            boolean visible = switch (r.id) {
                case "autosell" -> cbMostrarAutosell == null || cbMostrarAutosell.method_20372();
                case "evento"   -> cbMostrarEvento   == null || cbMostrarEvento.method_20372();
                case "comp"     -> cbMostrarComp     == null || cbMostrarComp.method_20372();
                case "prod"     -> cbMostrarProd     == null || cbMostrarProd.method_20372();
                case "afk"      -> cbMostrarAfk      == null || cbMostrarAfk.method_20372();
                case "privados" -> cbMostrarPrivados == null || cbMostrarPrivados.method_20372();
                case "isla"     -> cbMostrarIsla     == null || cbMostrarIsla.method_20372();
                default         -> true;
            };
            // Recalcular dimensiones en tiempo real según la escala guardada en config
            float escalaActual = switch (r.id) {
                case "autosell" -> ModConfig.hudAutosellEscala;
                case "evento"   -> ModConfig.hudEventoEscala;
                case "comp"     -> ModConfig.hudCompEscala;
                case "prod"     -> ModConfig.hudProdEscala;
                case "afk"      -> ModConfig.hudAfkEscala;
                case "privados" -> ModConfig.hudPrivadosEscala;
                case "isla"     -> ModConfig.hudIslaEscala;
                default         -> r.escala;
            };
            // The dragged box keeps its size for the whole drag, so its w and h match the values
            // the drag clamp used.
            if (r != arrastrando) r.actualizarEscala(escalaActual);
            // Renderizar siempre, marcando como "(oculto)" los cuadros desactivados.
            ValtelinGensClient.dibujarBloque(g, r.x, r.y, r.titulo + (visible ? "" : " §7(oculto)"), r.lineas, r.escala, r.colorBorde);
            // Borde según visibilidad
            int color = (r == arrastrando) ? 0xFF55FF55
                      : visible            ? 0xFFFFFF55
                      :                     0xFF777777;
            // Border outlines the hit area. Its color depends on whether the box is being dragged,
            // visible or hidden.
            dibujarBorde(g, r.x - 2, r.y - 2, r.w, r.h, color);
        }

        // Widgets are drawn after the boxes so the options panel stays on top where they overlap.
        super.method_25394(g, mouseX, mouseY, delta);
    }

    static void dibujarBorde(class_332 g, int x, int y, int w, int h, int color) {
        // Four 1px fills draw the top, bottom, left and right edges, all inside the x..x+w by
        // y..y+h rectangle.
        g.method_25294(x,         y,         x + w, y + 1, color);
        g.method_25294(x,         y + h - 1, x + w, y + h, color);
        g.method_25294(x,         y,         x + 1, y + h, color);
        g.method_25294(x + w - 1, y,         x + w, y + h, color);
    }

    @Override
    public void method_25419() {
        // Checkbox states reach ModConfig only here and at rebuild, so this must run before the
        // save.
        guardarVisibilidad();
        ModConfig.save();
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return true; }
}
