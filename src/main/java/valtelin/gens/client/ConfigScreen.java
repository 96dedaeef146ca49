/*
 * Builds and draws a tabbed settings screen whose widgets read from and write to the static fields
 * of ModConfig. The init override clears the screen, lays out 13 tab buttons in two rows, calls
 * the builder for the active tab and adds a close button. Check widgets are kept in fields so
 * aplicarCampos can copy their state back into ModConfig before each rebuild and again on close,
 * where ModConfig.save writes it to disk. Sliders, the sound button, nickname edits and the
 * collector toggle write ModConfig directly. render paints the background, each tab's help text
 * and the category colours around the widgets, using fixed Y positions that must stay in step with
 * the builders' layout arithmetic.
 */
package valtelin.gens.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Menú de configuración con PESTAÑAS: cada pestaña arma sus propios widgets
 * y algunas abren pantallas secundarias.
 */
@Environment(EnvType.CLIENT)
public class ConfigScreen extends class_437 {

    /**
     * Each tab index is also a position in TAB_LABELS and a key for colorCategoriaTab and the init
     * switch. Adding or reordering a tab means changing all four together, or a button will open
     * the wrong builder and get the wrong colour.
     */
    private static final int TAB_CHAT = 0;
    private static final int TAB_BOSS = 1;
    private static final int TAB_MENCION = 2;
    private static final int TAB_HUD = 3;
    private static final int TAB_AUTOMUTE = 4;
    private static final int TAB_SONIDOS = 5;
    private static final int TAB_AFK = 6;
    private static final int TAB_AUTOMOD = 7;
    private static final int TAB_PANEL = 8;
    private static final int TAB_TRANSACCIONES = 9;
    private static final int TAB_ACTIVIDAD = 10;
    private static final int TAB_COLLECTOR = 11;
    private static final int TAB_PVS = 12;
    private static final String[] TAB_LABELS = {
            "Chat", "BossBar", "Mencion", "HUD", "Automute", "Sonidos", "AFK", "AutoMod",
            "Privados", "Transacc.", "Actividad", "Collector", "PVs"
    };
    /**
     * The count follows the label array. A label without a matching switch case still gets a
     * button, but selecting it builds nothing beyond the tab strip and the close button, because
     * the switch falls to its empty default.
     */
    private static final int TAB_COUNT = TAB_LABELS.length;
    /**
     * The first 7 tabs go on the top row and the other 6 on the second row, reusing the same
     * columns. The same count also divides the width to size every tab button, in both init and
     * render.
     */
    private static final int TAB_ROW1_COUNT = 7;
    /**
     * Used only in render to place the top of the content panel: 20 + 34 puts it at y 54. That
     * clears the second tab row, which starts at y 30 and whose colour bar ends at y 50.
     */
    private static final int CONTENIDO_Y_SHIFT = 20;

    /**
     * Read by init to pick the builder, so it survives every rebuild. A freshly constructed screen
     * always opens on the Chat tab.
     */
    private int tabActiva = TAB_CHAT;
    /** Borde derecho de la columna 2 del tab Chat, para acomodar el panel de
     *  Feedback al lado en vez de encimarse. */
    private int col2RightEdge = 0;

    // Widgets de cada tab: se guardan referencias para leer su estado al
    // cambiar de tab o al guardar.
    private class_4286 cbSuprimirAnunciosAuto;
    /**
     * Each reference is assigned by its tab's builder and is never reset to null. Once a tab has
     * been built, aplicarCampos keeps reading that tab's last widgets even while another tab is
     * shown.
     */
    private class_4286 cbSuprimirCompetencia;
    private class_4286 cbSuprimirLimpieza;
    private class_4286 cbSuprimirEncantamientos;
    private class_4286 cbSuprimirSubidaNivel;
    private class_4286 cbSuprimirPrestigioRenacimiento;
    private class_4286 cbSuprimirSonidosMolestos;
    private class_4286 cbSuprimirAnunciosTienda;
    private class_4286 cbSuprimirAutosellChat;
    private class_4286 cbSuprimirProduccionChat;
    private class_4286 cbSuprimirEventoChat;
    private class_4286 cbAlertaVentas;
    private class_4286 cbSonidoVentas2x;
    private class_4286 cbAlertaEventoMega;
    private class_4286 cbSuprimirNuevoUsuario;
    private class_4286 cbMutearVip;
    private class_4286 cbMutearUsuarios;
    private class_4286 cbMutearHadaDragon;
    private class_4286 cbMutearReyReina;
    private class_4286 cbResaltarIsla;
    private class_4286 cbAlertaIsla;
    private class_4286 cbSonidoIsla;

    /**
     * Automute tab: the master switch for the block list, and an independent "/is warp" filter.
     */
    private class_4286 cbMutearPromocionTienda;
    private class_4286 cbMutearIsWarp;

    /**
     * BossBar tab only; it is the single widget that builder creates.
     */
    private class_4286 cbSuprimirBossbars;

    /**
     * PVs tab toggle, read back by aplicarCampos like the other checks.
     */
    private class_4286 cbPvInteligentes;

    /** Oculta los hologramas de tienda (text_display). */
    private class_4286 cbOcultarHologramasTienda;
    /**
     * Secondary AFK-tab option. It is stored on its own, so its state is kept even when the
     * hologram-hiding check above is off.
     */
    private class_4286 cbHologramasTiendaSoloAfk;

    /**
     * Mention tab state. The text field is recreated empty on every build of the tab, so text
     * typed but not yet added is lost on any rebuild.
     */
    private class_4286 cbMencionesActivo;
    private class_342 txtApodoNuevo;

    /**
     * AFK slider range: 10 to 600 seconds in steps of 5. Both ends are multiples of the step, so
     * rounding to the step never leaves the range.
     */
    private static final int AFK_MIN_SEG = 10;
    private static final int AFK_MAX_SEG = 600;
    private static final int AFK_PASO_SEG = 5;

    /**
     * Fields for the AutoMod, Privados and Transacc. tabs, all copied back by aplicarCampos.
     */
    private class_4286 cbAutomodActivo;
    private class_4286 cbPanelPrivadoIslaActivo;
    private class_4286 cbLogPrivadosActivo;
    private class_4286 cbPanelTransaccionesActivo;
    private class_4286 cbSuprimirChatPagos;
    private class_4286 cbSuprimirChatGenscollector;
    private class_4286 cbSuprimirChatCompraTienda;
    private class_4286 cbSuprimirChatRetiros;
    private class_4286 cbLogTransaccionesActivo;

    /**
     * Range for the /r lock slider: 5 to 120 seconds in steps of 5.
     */
    private static final int R_MIN_SEG = 5;
    private static final int R_MAX_SEG = 120;
    private static final int R_PASO_SEG = 5;
    /**
     * Range for the unread-expiry slider: 0 to 120 minutes in steps of 5. At 0 the label reads as
     * never expiring.
     */
    private static final int NOLEIDO_MIN_MIN = 0;
    private static final int NOLEIDO_MAX_MIN = 120;
    private static final int NOLEIDO_PASO_MIN = 5;

    /**
     * The constructor only sets the title. No widgets exist until the init override runs.
     */
    public ConfigScreen() {
        super(class_2561.method_43470("Valtelin Gens - Config"));
    }

    @Override
    protected void method_25426() {
        // This method is re-entered on every tab click, nickname add or remove, and collector
        // toggle, on a window resize and on return from a sub-screen. It always rebuilds the whole
        // widget set from the current ModConfig values, so the ticks go there first.
        aplicarCampos();
        // Clears the widgets from the previous build. Without this, each re-entry would stack a
        // second tab strip and a second set of checks over the old ones.
        method_37067();

        // Example: a width of 480 gives 460/7 = 65, capped at 60, while a width of 300 gives 40.
        // render repeats this formula to place its highlight and colour bars, so both copies must
        // change together.
        int tabW = Math.min(60, (field_22789 - 20) / TAB_ROW1_COUNT);
        for (int i = 0; i < TAB_COUNT; i++) {
            // The lambda needs an effectively final copy, because the loop counter itself keeps
            // changing.
            final int idx = i;
            int fila = i < TAB_ROW1_COUNT ? 0 : 1;
            // Example: index 9 (Transacc.) is past the first 7, so it lands on row 1 at column 2,
            // at x = 10 + 2·(tabW + 2) and y = 30.
            int col = i < TAB_ROW1_COUNT ? i : i - TAB_ROW1_COUNT;
            method_37063(class_4185.method_46430(class_2561.method_43470(TAB_LABELS[i]), btn -> {
                // Copies the ticks of the widgets still on screen into ModConfig before init
                // replaces them. Nothing reaches disk here; saving waits for close.
                aplicarCampos();
                tabActiva = idx;
                method_25426();
            }).method_46434(10 + col * (tabW + 2), 10 + fila * 20, tabW, 18).method_46431());
        }

        // Each builder only adds widgets and assigns its own fields. The fields of tabs built
        // earlier keep pointing at their old widgets.
        switch (tabActiva) {
            case TAB_CHAT -> buildTabChat();
            case TAB_BOSS -> buildTabBossBar();
            case TAB_MENCION -> buildTabMencion();
            case TAB_HUD -> buildTabHud();
            case TAB_AUTOMUTE -> buildTabPromo();
            case TAB_SONIDOS -> buildTabSonidos();
            case TAB_AFK -> buildTabAfk();
            case TAB_AUTOMOD -> buildTabAutomod();
            case TAB_PANEL -> buildTabPanel();
            case TAB_TRANSACCIONES -> buildTabTransacciones();
            case TAB_ACTIVIDAD -> buildTabActividad();
            case TAB_COLLECTOR -> buildTabCollector();
            case TAB_PVS -> buildTabPvs();
            default -> { }
        }

        // The button just calls the close override. Applying and saving happen there, the same as
        // for any other close that reaches that override.
        method_37063(class_4185.method_46430(class_2561.method_43470("Guardar y cerrar"), btn -> method_25419())
                .method_46434(field_22789 / 2 - 60, field_22790 - 24, 120, 18).method_46431());
    }

    /**
     * Creates a check at (x, y) with the given initial state and a hover tooltip, then registers
     * it on the screen. It returns the widget so the caller can keep the reference that
     * aplicarCampos reads later.
     */
    private class_4286 addCheck(String label, String tooltip, boolean value, int x, int y) {
        class_4286 cb = class_4286.method_54787(class_2561.method_43470(label), field_22793)
                .method_54789(x, y)
                .method_54794(value)
                .method_54793(class_7919.method_47407(class_2561.method_43470(tooltip)))
                .method_54788();
        method_37063(cb);
        return cb;
    }

    /** Checkbox sin tooltip. */
    private class_4286 addCheck(String label, boolean value, int x, int y) {
        // Same as the tooltip overload: built, registered and returned for the caller to store.
        class_4286 cb = class_4286.method_54787(class_2561.method_43470(label), field_22793)
                .method_54789(x, y)
                .method_54794(value)
                .method_54788();
        method_37063(cb);
        return cb;
    }

    /** Color de acento por categoría, para diferenciar secciones visualmente
     *  (borde izquierdo, header activo, etc.). Índices según el orden de la barra. */
    private static int colorCategoriaTab(int idx) {
        // Bands by tab index: 0–2 cyan, 3–7 orange, 8–10 green, and 11 or more lilac. For example,
        // tab 5 (Sonidos) is orange. The values carry no alpha byte, so callers OR in 0xFF000000
        // for solid or 0x77000000 for translucent.
        if (idx < 3) return 0x4FC3F7;        // cyan: Chat, BossBar, Mencion
        if (idx < 8) return 0xFFB74D;        // naranja: HUD, Automute...AutoMod
        if (idx < 11) return 0x81C784;       // verde: Privados, Transacc., Actividad
        return 0xCE93D8;                     // lila: Collector, PVs
    }

    /** Encabezado de subsección en negrita dentro de una columna, para agrupar
     *  visualmente los checkboxes relacionados en vez de ser una lista larga. */
    private void dibujarEncabezadoSeccion(class_332 g, String texto, int x, int y) {
        // The section-sign prefix sets colour and bold inside the string itself. The final true
        // draws the text with a shadow.
        g.method_51433(field_22793, "§6§l" + texto, x, y, 0xFFFFFFFF, true);
    }

    private void buildTabChat() {
        // Dos columnas: col 1 es "anuncios/progresión/producción/ventas",
        // col 2 es "tienda/usuarios/isla". Cada grupo deja lugar para su
        // encabezado de sección (dibujado en render).
        int col1X = field_22789 / 2 - 270;
        int col2X = field_22789 / 2 + 20;
        int y0 = 56;
        int gap = 20;
        // Each group adds headerGap (16) before its first check and gap (20) after every check.
        // That arithmetic produces the heading rows that render hard-codes, so changing either
        // value without editing render misaligns the headings.
        int headerGap = 16;

        int y = y0;
        // First group of column 1: the heading is at 56 and the checks at 72, 92 and 112. That
        // leaves y at 132, where render draws the second heading; the later groups likewise land
        // on 208 and 284.
        y += headerGap;
        cbSuprimirAnunciosAuto = addCheck("Ocultar anuncios automaticos",
                "Oculta la ráfaga de mensajes de \"Anuncios automáticos\" que repostea el server cada tanto.",
                ModConfig.suprimirAnunciosAuto, col1X, y);
        y += gap;
        cbSuprimirCompetencia = addCheck("Ocultar mensajes de competencia",
                "Oculta los mensajes de la Competencia Rush (Skyblock).",
                ModConfig.suprimirCompetencia, col1X, y);
        y += gap;
        cbSuprimirLimpieza = addCheck("Ocultar mensajes de limpieza",
                "Oculta los avisos de \"[+] Limpieza\" del servidor.",
                ModConfig.suprimirLimpieza, col1X, y);
        y += gap;

        // Encantamientos/nivel del pico/azada.
        y += headerGap;
        cbSuprimirEncantamientos = addCheck("Suprimir encantamientos [✹] [✦]",
                "Oculta los procs de encantamientos del pico/azada (Tormenta Creciente, Rayo Perforador, Trueno, etc.).",
                ModConfig.suprimirEncantamientos, col1X, y);
        y += gap;
        cbSuprimirSubidaNivel = addCheck("Suprimir subida de nivel (pico/azada)",
                "Oculta los avisos de \"PICO DE MINERIA |\" / \"AZADA DE COSECHA |\" al subir de nivel.",
                ModConfig.suprimirSubidaNivel, col1X, y);
        y += gap;
        cbSuprimirPrestigioRenacimiento = addCheck("Suprimir prestigio/renacimiento ajeno",
                "Oculta los avisos de \"PRESTIGIO |\" / \"RENACIMIENTO |\" de otros jugadores.",
                ModConfig.suprimirPrestigioRenacimiento, col1X, y);
        y += gap;

        // Chat de producción/eventos: ocultar del chat normal pero seguir
        // reflejándolo en el cuadro del HUD.
        y += headerGap;
        cbSuprimirAutosellChat = addCheck("Ocultar autosell del chat",
                "Oculta \"AUTOSELL COMPLETADO\" del chat — el cuadro del HUD se sigue actualizando igual.",
                ModConfig.suprimirAutosellChat, col1X, y);
        y += gap;
        cbSuprimirProduccionChat = addCheck("Ocultar produccion del chat",
                "Oculta \"ORBES |\" / \"GENS OP |\" del chat — el cuadro del HUD se sigue actualizando igual.",
                ModConfig.suprimirProduccionChat, col1X, y);
        y += gap;
        cbSuprimirEventoChat = addCheck("Ocultar eventos del chat",
                "Oculta \"NUEVO EVENTO INICIADO\" / \"EVENTO FINALIZADO\" del chat.",
                ModConfig.suprimirEventoChat, col1X, y);
        y += gap;

        // Alertas especiales de Ventas patrocinadas.
        y += headerGap;
        cbAlertaVentas = addCheck("Alerta grande de ventas 2x/1.5x",
                "Alerta grande en pantalla al arrancar Ventas 2x o 1.5x — independiente de si ocultás el aviso del chat.",
                ModConfig.alertaVentas, col1X, y);
        y += gap;
        cbSonidoVentas2x = addCheck("Sonido triple arpa en Ventas 2x",
                "Suena un arpegio de 3 notas específicamente cuando arranca Ventas 2x.",
                ModConfig.sonidoVentas2x, col1X, y);
        y += gap;
        cbAlertaEventoMega = addCheck("Alerta roja + campana en Evento Mega",
                "Alerta roja enorme en pantalla + campana repetida (5 veces) cuando arranca un Evento Mega patrocinado.",
                ModConfig.alertaEventoMega, col1X, y);
        y += gap;

        // Resets to the top so column 2 starts level with column 1, under its own heading at 56.
        y = y0;
        y += headerGap;
        cbSuprimirAnunciosTienda = addCheck("Suprimir anuncios tienda Valtelin",
                "Oculta los anuncios de compra/venta de la tienda Valtelin (\"|VALTELIN|\").",
                ModConfig.suprimirAnunciosTienda, col2X, y);
        y += gap;
        cbSuprimirNuevoUsuario = addCheck("Suprimir alerta de nuevo usuario",
                "Oculta el aviso de bienvenida que tira el server a los jugadores nuevos.",
                ModConfig.suprimirNuevoUsuario, col2X, y);
        y += gap;

        // Here y is 112, matching the second column-2 heading in render. The four rank-mute checks
        // then sit at 128, 148, 168 and 188.
        y += headerGap;
        cbMutearVip = addCheck("Mutear VIPs en chat global",
                "Oculta del chat cualquier mensaje que contenga \"VIP\" (no aplica a privados).",
                ModConfig.mutearVip, col2X, y);
        y += gap;
        cbMutearUsuarios = addCheck("Mutear usuarios sin rango global",
                "Oculta del chat a jugadores que hablan sin ningún rango antes del nick.",
                ModConfig.mutearUsuarios, col2X, y);
        y += gap;
        cbMutearHadaDragon = addCheck("Mutear HADA/DRAGON en chat global",
                "Oculta del chat a jugadores con rango HADA o DRAGON — detecta el rango real antes del nick, no solo la palabra.",
                ModConfig.mutearHadaDragon, col2X, y);
        y += gap;
        cbMutearReyReina = addCheck("Mutear REY/REINA en chat global",
                "Oculta del chat a jugadores con rango REY o REINA — detecta el rango real antes del nick, no solo la palabra.",
                ModConfig.mutearReyReina, col2X, y);
        y += gap;

        // y is 208, the third column-2 heading. The two isla checks then sit at 224 and 244.
        y += headerGap;
        cbResaltarIsla = addCheck("Resaltar mensajes de isla",
                "Resalta visualmente los mensajes del chat de tu isla para que no se pierdan entre el resto.",
                ModConfig.resaltarIsla, col2X, y);
        y += gap;
        cbAlertaIsla = addCheck("Alerta en pantalla al recibir IS chat",
                "Muestra una alerta grande en pantalla cada vez que llega un mensaje del chat de isla.",
                ModConfig.alertaIsla, col2X, y);
        // The indented sub-option takes y 264 and is shifted 12 px right. It is the last item in
        // the column, so no gap follows it.
        y += gap;
        // Doble chime: sub-opción de la alerta de isla, indentada.
        cbSonidoIsla = addCheck("  └ Doble chime al recibir IS chat",
                "Suena un doble chime al recibir chat de isla — solo aplica si la alerta de arriba está activa.",
                ModConfig.sonidoIsla, col2X + 12, y);

        // Ancho del label más largo de la columna 2, para acomodar el panel
        // de Feedback justo al lado.
        String[] col2Labels = {
                "Suprimir anuncios tienda Valtelin", "Suprimir alerta de nuevo usuario",
                "Mutear VIPs en chat global", "Mutear usuarios sin rango global",
                "Mutear HADA/DRAGON en chat global", "Mutear REY/REINA en chat global",
                "Resaltar mensajes de isla", "Alerta en pantalla al recibir IS chat"
        };
        // Measures the widest column-2 label with the screen's font so render can start the
        // Feedback panel to its right. This list repeats the labels above by hand, so renaming a
        // check without updating it can make the panel overlap.
        int maxLabelAncho = 0;
        for (String s : col2Labels) maxLabelAncho = Math.max(maxLabelAncho, field_22793.method_1727(s));
        // El sub-label indentado ("└ Doble chime...") va 12px más a la derecha.
        maxLabelAncho = Math.max(maxLabelAncho, field_22793.method_1727("  └ Doble chime al recibir IS chat") + 12);
        // Adds 24 px in front of the label width. For example, col2X 447 with a widest label of
        // 180 px gives an edge of 651, which render then uses.
        col2RightEdge = col2X + 24 + maxLabelAncho;
    }

    private void buildTabBossBar() {
        // Taking 130 off the centre gives a 260 px column that is centred on screen. Most
        // single-column tabs here use this same x.
        int x = field_22789 / 2 - 130;
        int y = 56;
        cbSuprimirBossbars = addCheck("Ocultar todas las bossbars",
                "Oculta todas las bossbars sin importar el texto o tipo que muestren.",
                ModConfig.suprimirBossbars, x, y);
    }

    private void buildTabHud() {
        int x = field_22789 / 2 - 130;
        // Starts at 86 to leave room for the two help lines that render draws at y 56 and 68.
        int y = 86;
        method_37063(class_4185.method_46430(class_2561.method_43470("Mover cuadros del HUD"), btn -> {
            // Opens the positioning screen and hands it this screen. The null check makes the
            // click do nothing when there is no client.
            if (field_22787 != null) field_22787.method_1507(new HudPositionScreen(this));
        }).method_46434(x, y, 260, 20).method_46431());
    }

    private void buildTabPromo() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        // El checkbox maestro de esta sección. La lista solo se consulta si
        // está prendido - apagándolo, la lista se ignora pero no se borra.
        cbMutearPromocionTienda = addCheck("Mutear promoción de tienda",
                "Aplica la lista de mensajes bloqueados de abajo — si está apagado, la lista se ignora (pero no se borra).",
                ModConfig.mutearPromocionTienda, x, y);
        // The second check sits 22 px below the master check. The list button goes 30 px below
        // that, so the three controls stack without touching.
        y += 22;

        // Independiente de la lista de abajo - bloquea CUALQUIER mensaje que
        // contenga "/is warp".
        cbMutearIsWarp = addCheck("Mutear cualquier mensaje con \"/is warp\"",
                "Oculta cualquier mensaje de chat público que contenga \"/is warp\", sin importar quién lo mande.",
                ModConfig.mutearIsWarp, x, y);

        method_37063(class_4185.method_46430(class_2561.method_43470("Elegir mensajes a bloquear"), btn -> {
            // Opens the block-list editor and passes this screen. The list's content lives there,
            // not in a field of this class.
            if (field_22787 != null) field_22787.method_1507(new PromoBlockScreen(this));
        }).method_46434(x, y + 30, 260, 20).method_46431());
    }

    private void buildTabCollector() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        // Alterna si se muestra el cuadro del recolector; se guarda al instante.
        method_37063(class_4185.method_46430(class_2561.method_43470("Mostrar el cuadro en pantalla: "
                + (ModConfig.mostrarHudRecolector ? "§aSÍ" : "§cNO")), b -> {
            // Unlike the checks, this setting is flipped and saved at once. The rebuild is needed
            // so the button label shows the new SÍ or NO state.
            ModConfig.mostrarHudRecolector = !ModConfig.mostrarHudRecolector;
            ModConfig.save();
            method_25426();
        }).method_46434(x, y, 260, 20).method_46431());
    }

    private void buildTabPvs() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        cbPvInteligentes = addCheck("PVs inteligentes",
                "Al abrir una PV dibuja alrededor una foto de las demás (con buscador, y click para saltar a esa). Apagado: las PVs se ven normales, sin nada extra.",
                ModConfig.pvInteligentes, x, y);
        // A 30 px drop separates the toggle from the parse button below it.
        y += 30;
        // Cierra el menú y arranca el parseo de las 20 PVs.
        method_37063(class_4185.method_46430(class_2561.method_43470("Parsear todas las PVs (1 al 20)"), btn -> {
            // Closing first runs aplicarCampos and save, so the PV toggle is stored before the
            // parse starts.
            method_25419();
            ValtelinGensClient.iniciarParseoTodasLasPvs();
        }).method_46434(x, y, 260, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Sale de este menú y abre sola cada PV (1 a 20), esperando a que cargue y sacándole la foto, para no tener que abrirlas a mano una por una al instalar el mod.")))
                .method_46431());
    }

    private void buildTabSonidos() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        int gap = 22;
        cbSuprimirSonidosMolestos = addCheck("Suprimir sonidos molestos",
                "Mutea sonidos de campana/experiencia/explosión y el spam de sonidos de mobs que manda el server.",
                ModConfig.suprimirSonidosMolestos, x, y);
        // gap plus 8 leaves 30 px under the master check. The two buttons that follow are 28 px
        // apart.
        y += gap + 8;

        // Selector de sonidos a mutear.
        method_37063(class_4185.method_46430(class_2561.method_43470("Elegir sonidos a mutear"), btn -> {
            // Both buttons open sub-screens that receive this screen. The null check on the client
            // skips the click when there is no client.
            if (field_22787 != null) field_22787.method_1507(new SoundBlockScreen(this));
        }).method_46434(x, y, 260, 20).method_46431());
        y += 28;

        // Lista de los sonidos que el mod silencia solo, para volver a escucharlos.
        method_37063(class_4185.method_46430(class_2561.method_43470("Desmutear sonidos del mod"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new SonidosPermitidosScreen(this));
        }).method_46434(x, y, 260, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Lista (con buscador) de los sonidos que el mod silencia solo: elegí cuáles querés volver a escuchar.")))
                .method_46431());
    }

    private void buildTabAfk() {
        int x = field_22789 / 2 - 130;
        // y 100 keeps the slider below the three help lines that render draws from 56 to 80.
        int y = 100;
        // The slider stores ModConfig.afkSegundos itself, so it needs no field and no
        // aplicarCampos line.
        method_37063(new SliderAfk(x, y, 260, 20));
        y += 40;
        // This button spans y 140–160. render puts its next two help lines at 170 and 182, just
        // under it.
        method_37063(class_4185.method_46430(class_2561.method_43470("Ver mensajes recibidos en AFK"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new AfkMessagesScreen(this));
        }).method_46434(x, y, 260, 20).method_46431());

        // Hologramas de tienda (text_display), más abajo del texto explicativo
        // de AFK para no encimarse.
        y = 200;
        // Absolute y 200 clears the help lines at 170 and 182 no matter how the controls above are
        // moved.
        cbOcultarHologramasTienda = addCheck("Ocultar hologramas de tiendas",
                "No dibuja los carteles \"TIENDA DE ITEMS\" (text_display). Gasta mucho menos GPU/CPU cerca de las tiendas. Solo cambia lo que ves vos.",
                ModConfig.ocultarHologramasTienda, x, y);
        y += 24;
        cbHologramasTiendaSoloAfk = addCheck("...solo mientras estoy AFK",
                "Los hologramas de tienda se ven normal y solo se ocultan cuando estás en modo AFK.",
                ModConfig.hologramasTiendaSoloAfk, x, y);
        y += 28;
        // The extra-savings button lands at y 252 (200 + 24 + 28), under both hologram checks.
        method_37063(class_4185.method_46430(class_2561.method_43470("Ahorro extremo AFK"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new AhorroScreen(this));
        }).method_46434(x, y, 260, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("En AFK no dibuja el mundo y baja los FPS: casi no gasta GPU/CPU. Solo cambia lo que ves vos.")))
                .method_46431());
    }

    /** Formatea los segundos de quietud en algo legible: "45 segundos de quietud",
     *  "2 min de quietud" o "2 min 30s de quietud". */
    private static String formatAfkSegundos(int s) {
        // Examples: 45 gives "45 segundos de quietud", and 120 gives "2 min de quietud". 150
        // splits into 2 minutes and 30 seconds, giving "2 min 30s de quietud".
        if (s < 60) return s + " segundos de quietud";
        int min = s / 60;
        int seg = s % 60;
        return seg == 0 ? min + " min de quietud" : min + " min " + seg + "s de quietud";
    }

    @Environment(EnvType.CLIENT)
    private static class SliderAfk extends class_357 {
        SliderAfk(int x, int y, int w, int h) {
            // The starting position maps the stored seconds into 0..1. For example, 300 s gives
            // (300 − 10) / 590 ≈ 0.49.
            super(x, y, w, h, class_2561.method_43470(formatAfkSegundos(ModConfig.afkSegundos)),
                    (ModConfig.afkSegundos - AFK_MIN_SEG) / (double) (AFK_MAX_SEG - AFK_MIN_SEG));
        }

        /** Toma el valor normalizado (0..1) del slider y lo convierte a
         *  segundos redondeados al paso de 5s más cercano. */
        private static int segundosDesdeValue(double v) {
            // Rounds twice: first to whole seconds, then to the nearest multiple of 5. For
            // example, v 0.49 gives 10 + 289.1 → 299, and 299/5 = 59.8 rounds to 60, so the result
            // is 300. v 0 gives 10 and v 1 gives 600.
            int s = (int) Math.round(AFK_MIN_SEG + v * (AFK_MAX_SEG - AFK_MIN_SEG));
            return Math.round(s / (float) AFK_PASO_SEG) * AFK_PASO_SEG;
        }

        @Override protected void method_25346() {
            // Refreshes the label from the current position. It shows the same rounded value that
            // applying will store.
            method_25355(class_2561.method_43470(formatAfkSegundos(segundosDesdeValue(field_22753))));
        }

        @Override protected void method_25344() {
            // Updates ModConfig in memory only. It reaches disk when this screen closes.
            ModConfig.afkSegundos = segundosDesdeValue(field_22753);
        }
    }

    private void buildTabAutomod() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        // The check is read back through aplicarCampos, while the sensitivity slider below writes
        // ModConfig directly.
        cbAutomodActivo = addCheck("Activar AutoMod (mute automático por spam)",
                "Mutea automáticamente por 15 minutos a quien repita el mismo mensaje varias veces seguidas.",
                ModConfig.automodActivo, x, y);
        // The slider sits 40 px under the check and the button 40 px under that, ending at y 156.
        // That is just above the notes that render draws from y 166.
        y += 40;
        method_37063(new SliderAgresividad(x, y, 260, 20));
        y += 40;
        method_37063(class_4185.method_46430(class_2561.method_43470("Ver / desmutear jugadores"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new AutomodScreen(this));
        }).method_46434(x, y, 260, 20).method_46431());
    }

    private void buildTabTransacciones() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        cbPanelTransaccionesActivo = addCheck("Activar panel de transacciones",
                "Muestra una caja aparte con el log de transacciones (pagos, ventas, tienda, retiros) al abrir el chat (T).",
                ModConfig.panelTransaccionesActivo, x, y);
        // A 30 px drop separates the panel switch from the four chat-hiding checks, which are
        // packed 20 px apart.
        y += 30;
        cbSuprimirChatPagos = addCheck("Ocultar pagos (enviar/recibir dinero) del chat",
                "Oculta del chat normal los envíos/recepciones de dinero entre jugadores (se siguen guardando en el log).",
                ModConfig.suprimirChatPagos, x, y);
        y += 20;
        cbSuprimirChatGenscollector = addCheck("Ocultar ventas (Sellwand/GensCollector) del chat",
                "Oculta del chat normal las ventas por Sellwand/GensCollector (se siguen guardando en el log).",
                ModConfig.suprimirChatGenscollector, x, y);
        y += 20;
        cbSuprimirChatCompraTienda = addCheck("Ocultar compras/ventas de tienda del chat",
                "Oculta del chat normal las compras/ventas de tienda (se siguen guardando en el log).",
                ModConfig.suprimirChatCompraTienda, x, y);
        y += 20;
        cbSuprimirChatRetiros = addCheck("Ocultar retiros/canjes de notas del chat",
                "Oculta del chat normal los retiros/canjes de notas de dinero (se siguen guardando en el log).",
                ModConfig.suprimirChatRetiros, x, y);
        // Another 30 px drop sets the disk-log check apart from the hiding options above it.
        y += 30;
        cbLogTransaccionesActivo = addCheck("Guardar log permanente de transacciones en disco",
                "Guarda cada transacción en un archivo de texto en disco que no se borra nunca, ni al reiniciar Minecraft.",
                ModConfig.logTransaccionesActivo, x, y);
    }

    private void buildTabPanel() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        cbPanelPrivadoIslaActivo = addCheck("Activar panel de privados/isla",
                "Oculta privados e isla del chat normal — se ven en un panel aparte que se abre junto al chat (T).",
                ModConfig.panelPrivadoIslaActivo, x, y);
        // The two checks are 20 px apart. The sliders follow 30 px lower and then 26 px apart,
        // ending at y 152, above the notes at 166.
        y += 20;
        cbLogPrivadosActivo = addCheck("Guardar log permanente de privados/isla en disco",
                "Guarda cada privado/isla en un archivo de texto en disco que no se borra nunca, ni al reiniciar Minecraft.",
                ModConfig.logPrivadosActivo, x, y);
        y += 30;
        // Neither slider has a field: each writes its ModConfig value when applied.
        method_37063(new SliderRTiempo(x, y, 260, 20));
        y += 26;
        method_37063(new SliderNoLeidoExpira(x, y, 260, 20));
    }

    private void buildTabActividad() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        // La nota explicativa se dibuja en render, debajo del botón.
        method_37063(class_4185.method_46430(class_2561.method_43470("Ver historial de actividad"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new TiempoActividadScreen(this));
        }).method_46434(x, y, 260, 20).method_46431());
    }

    private static String formatRTiempo(int s) {
        // Label text only. For example, 40 shows "Candado del /r: 40s".
        return "Candado del /r: " + s + "s";
    }

    @Environment(EnvType.CLIENT)
    private static class SliderRTiempo extends class_357 {
        SliderRTiempo(int x, int y, int w, int h) {
            super(x, y, w, h, class_2561.method_43470(formatRTiempo(ModConfig.rTiempoSegundos)),
                    (ModConfig.rTiempoSegundos - R_MIN_SEG) / (double) (R_MAX_SEG - R_MIN_SEG));
        }

        private static int segundosDesdeValue(double v) {
            // Example: v 0.3 gives 5 + 34.5 = 39.5, which Math.round turns into 40, already a
            // multiple of 5.
            int s = (int) Math.round(R_MIN_SEG + v * (R_MAX_SEG - R_MIN_SEG));
            return Math.round(s / (float) R_PASO_SEG) * R_PASO_SEG;
        }

        @Override protected void method_25346() {
            method_25355(class_2561.method_43470(formatRTiempo(segundosDesdeValue(field_22753))));
        }

        @Override protected void method_25344() {
            // Stored in memory; it is saved with everything else on close.
            ModConfig.rTiempoSegundos = segundosDesdeValue(field_22753);
        }
    }

    private static String formatNoLeidoExpira(int min) {
        // Zero or less reads as never expiring. For example, 30 gives "Sin leer expira a los:
        // 30min".
        return min <= 0 ? "Sin leer: nunca expira" : "Sin leer expira a los: " + min + "min";
    }

    @Environment(EnvType.CLIENT)
    private static class SliderNoLeidoExpira extends class_357 {
        SliderNoLeidoExpira(int x, int y, int w, int h) {
            super(x, y, w, h,
                    class_2561.method_43470(formatNoLeidoExpira(ModConfig.noLeidoExpiraMinutos)),
                    (ModConfig.noLeidoExpiraMinutos - NOLEIDO_MIN_MIN)
                            / (double) (NOLEIDO_MAX_MIN - NOLEIDO_MIN_MIN));
        }

        private static int minutosDesdeValue(double v) {
            // Example: v 0.1 gives 12 minutes, and 12/5 = 2.4 rounds to 2, so 10 is stored. v 0
            // gives 0, the never-expiring value.
            int m = (int) Math.round(NOLEIDO_MIN_MIN + v * (NOLEIDO_MAX_MIN - NOLEIDO_MIN_MIN));
            return Math.round(m / (float) NOLEIDO_PASO_MIN) * NOLEIDO_PASO_MIN;
        }

        @Override protected void method_25346() {
            method_25355(class_2561.method_43470(formatNoLeidoExpira(minutosDesdeValue(field_22753))));
        }

        @Override protected void method_25344() {
            ModConfig.noLeidoExpiraMinutos = minutosDesdeValue(field_22753);
        }
    }

    private static String formatAgresividad(float v) {
        // Bands: below 0.34 is Conservador, below 0.67 is Media, and anything else is Agresivo.
        // For example, 0.8 shows "Sensibilidad: Agresivo (80%)".
        String etiqueta = v < 0.34f ? "Conservador" : v < 0.67f ? "Media" : "Agresivo";
        return "Sensibilidad: " + etiqueta + " (" + Math.round(v * 100.0f) + "%)";
    }

    @Environment(EnvType.CLIENT)
    private static class SliderAgresividad extends class_357 {
        SliderAgresividad(int x, int y, int w, int h) {
            // The stored value is used directly as the slider position. automodAgresividad is
            // therefore kept as a fraction in 0..1, with no step rounding, unlike the other
            // sliders.
            super(x, y, w, h, class_2561.method_43470(formatAgresividad(ModConfig.automodAgresividad)), ModConfig.automodAgresividad);
        }

        @Override protected void method_25346() {
            method_25355(class_2561.method_43470(formatAgresividad((float) field_22753)));
        }

        @Override protected void method_25344() {
            // The slider's double is narrowed to float for storage, and the label uses the same
            // cast.
            ModConfig.automodAgresividad = (float) field_22753;
        }
    }

    private void buildTabMencion() {
        int x = field_22789 / 2 - 130;
        int y = 56;
        int gap = 22;
        // The check is read back by aplicarCampos. The sound button and nickname list below write
        // ModConfig themselves.
        cbMencionesActivo = addCheck("Detectar menciones en el chat",
                "Activa la detección de tu nombre (o apodos agregados abajo) en el chat, con sonido y alerta en pantalla.",
                ModConfig.mencionesActivo, x, y);
        y += gap;

        // A one-element array lets the lambda advance the index between clicks. If the stored
        // sound is not in SONIDOS_MENCION, the index stays 0 and the first click moves to entry 1.
        int[] idxRef = {0};
        for (int i = 0; i < ModConfig.SONIDOS_MENCION.length; i++) {
            if (ModConfig.SONIDOS_MENCION[i].equals(ModConfig.mencionSonido)) {
                idxRef[0] = i;
                break;
            }
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Sonido: " + nombreSonido(ModConfig.mencionSonido)), btn -> {
            // The modulo wraps the last entry back to 0. The new id goes into ModConfig at once
            // and reaches disk on close. The button relabels itself, so no rebuild is needed.
            idxRef[0] = (idxRef[0] + 1) % ModConfig.SONIDOS_MENCION.length;
            ModConfig.mencionSonido = ModConfig.SONIDOS_MENCION[idxRef[0]];
            btn.method_25355(class_2561.method_43470("Sonido: " + nombreSonido(ModConfig.mencionSonido)));
        }).method_46434(x, y, 200, 20).method_46431());
        y += 28;

        method_37063(class_4185.method_46430(class_2561.method_43470("+ Añadir"), btn -> {
            if (txtApodoNuevo != null) {
                // The text is trimmed. Blank input and names already in the list are ignored;
                // contains on this list of strings compares with equals, so the match is exact and
                // case-sensitive.
                String apodo = txtApodoNuevo.method_1882().trim();
                if (!apodo.isBlank() && !ModConfig.mencionApodos.contains(apodo)) {
                    ModConfig.mencionApodos.add(apodo);
                    // Saves the list at once. aplicarCampos and the rebuild then give the new name
                    // its own X button; the rebuilt text field starts empty.
                    ModConfig.save();
                    aplicarCampos();
                    method_25426();
                }
            }
        }).method_46434(x + 160, y, 80, 18).method_46431());
        // The text field is added after the "+ Añadir" button but is drawn at its left, 155 px
        // wide, on the same row.
        txtApodoNuevo = new class_342(field_22793, x, y, 155, 18, class_2561.method_43470("Apodo"));
        // Caps the field at 32 characters, so no longer nickname can be added.
        txtApodoNuevo.method_1880(32);
        txtApodoNuevo.method_47404(class_2561.method_43470("Escribe un apodo..."));
        method_37063(txtApodoNuevo);
        y += 26;

        // Each X button removes by the index captured when it was built. That stays correct
        // because every removal rebuilds the screen and renumbers the buttons.
        for (int i = 0; i < ModConfig.mencionApodos.size(); i++) {
            int idx = i;
            method_37063(class_4185.method_46430(class_2561.method_43470("§cX"), btn -> {
                ModConfig.mencionApodos.remove(idx);
                ModConfig.save();
                aplicarCampos();
                method_25426();
            }).method_46434(x, y, 16, 16).method_46431());
            // Rows are 20 px apart from y 132. Once y passes height − 40 the loop stops, so on a
            // short window later nicknames get no button.
            y += 20;
            if (y > field_22790 - 40) break;
        }
    }

    private String nombreSonido(String id) {
        // Maps five note-block ids to display names. Any other id, including one added to
        // SONIDOS_MENCION later, is shown as the raw id.
        return switch (id) {
            case "block.note_block.harp" -> "Arpa";
            case "block.note_block.bell" -> "Campana";
            case "block.note_block.pling" -> "Pling";
            case "block.note_block.chime" -> "Carillon";
            case "block.note_block.xylophone" -> "Xilofono";
            default -> id;
        };
    }

    /**
     * Pinta el fondo oscuro, el panel y los textos de cada tab; después
     * super dibuja los widgets encima, y al final la barra de color de
     * cada pestaña.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Dims the whole screen with black at alpha 0xAA before anything else is drawn.
        g.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        // Contenedor unificado (constante entre tabs): box translúcido detrás
        // del contenido + línea acentuada arriba, como panel de config.
        int panelX1 = 6;
        int panelY1 = CONTENIDO_Y_SHIFT + 34;
        int panelX2 = field_22789 - 6;
        int panelY2 = field_22790 - 30;
        // Skips the panel when the window is too small. The bottom (height − 30) must pass the top
        // at 54, so the height must exceed 84.
        if (panelY2 > panelY1 && panelX2 > panelX1) {
            g.method_25294(panelX1, panelY1, panelX2, panelY2, 0x26FFFFFF);
            g.method_25294(panelX1, panelY1, panelX2, panelY1 + 1, 0x55FFFFFF);
            // Barra de acento vertical en el borde izquierdo, del color de la
            // categoría activa - le da una línea temática a cada tab.
            g.method_25294(panelX1, panelY1, panelX1 + 3, panelY2, 0xFF000000 | colorCategoriaTab(tabActiva));
        }

        // Acento de header: el header activo se pinta con el color de su categoría.
        int tabW = Math.min(60, (field_22789 - 20) / TAB_ROW1_COUNT);
        // The same row and column split as init, so the translucent highlight lands behind the
        // active tab's button.
        int filaActiva = tabActiva < TAB_ROW1_COUNT ? 0 : 1;
        int colActiva = tabActiva < TAB_ROW1_COUNT ? tabActiva : tabActiva - TAB_ROW1_COUNT;
        int hx = 10 + colActiva * (tabW + 2);
        int hy = 10 + filaActiva * 20;
        g.method_25294(hx, hy, hx + tabW, hy + 18, 0x77000000 | colorCategoriaTab(tabActiva));

        // Encabezados de subsecciones en el tab Chat: agrupan los checkboxes
        // por tema en cada columna en vez de una lista uniforme difícil de leer.
        if (tabActiva == TAB_CHAT) {
            // Recomputed from width exactly as buildTabChat does. The heading rows are the values
            // that method's 16/20 gap arithmetic produces.
            int col1X = field_22789 / 2 - 270;
            int col2X = field_22789 / 2 + 20;
            dibujarEncabezadoSeccion(g, "Anuncios y eventos del server", col1X, 56);
            dibujarEncabezadoSeccion(g, "Progresión (pico/azada)", col1X, 132);
            dibujarEncabezadoSeccion(g, "Tu propio chat de producción", col1X, 208);
            dibujarEncabezadoSeccion(g, "Alertas de Ventas especiales", col1X, 284);
            dibujarEncabezadoSeccion(g, "Tienda y nuevos jugadores", col2X, 56);
            dibujarEncabezadoSeccion(g, "Mutear por rango", col2X, 112);
            dibujarEncabezadoSeccion(g, "Chat de isla", col2X, 208);
        }

        if (tabActiva == TAB_MENCION) {
            int cx = field_22789 / 2 - 130;
            // 132 is where buildTabMencion places its first X button (56 + 22 + 28 + 26). Names
            // are drawn 22 px right and 2 px down from each button.
            int startY = 132;
            for (int i = 0; i < ModConfig.mencionApodos.size(); i++) {
                g.method_51433(field_22793, "§f" + ModConfig.mencionApodos.get(i), cx + 22, startY + i * 20 + 2, 0xFFFFFFFF, true);
                if (startY + i * 20 > field_22790 - 40) break;
            }
        }

        if (tabActiva == TAB_HUD) {
            // Both lines sit above the button, which buildTabHud starts at y 86.
            g.method_51433(field_22793, "§7Abre una pantalla donde podés arrastrar", field_22789 / 2 - 130, 56, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7cada cuadro del HUD a la posición que quieras.", field_22789 / 2 - 130, 68, 0xFFAAAAAA, true);
        }

        if (tabActiva == TAB_COLLECTOR) {
            int cx = field_22789 / 2 - 130;
            int cy = 90;
            // When an island is detected it shows the island and, only if the leader text is not
            // empty, the leader too. Otherwise it shows the state text.
            String estadoCollector = RecolectorIsla.activa()
                    ? "§aIsla detectada §7— §f" + RecolectorIsla.isla()
                            + (RecolectorIsla.lider().isEmpty() ? "" : " §7(líder: " + RecolectorIsla.lider() + ")")
                    : "§7Estado: " + RecolectorIsla.estado();
            g.method_51433(field_22793, estadoCollector, cx, cy, 0xFFFFFFFF, true);
            // Línea del estado del avisador compartido por Telegram.
            g.method_51433(field_22793, "§7Telegram: " + field_22793.method_27523(CollectorCompartido.estado(), 250),
                    cx, cy + 12, 0xFFAAAAAA, true);
            // Lines at 90, 102 and 118 stack under the toggle button that ends at 76. The line
            // above trims the shared status to 250 px so it stays inside the 260 px column.
            g.method_51433(field_22793, "§7Para ubicar o escalar el cuadro: HUD → Mover cuadros del HUD.",
                    cx, cy + 28, 0xFFAAAAAA, true);
        }

        if (tabActiva == TAB_AFK) {
            // The first three lines fill the space left above the AFK slider at y 100. The last
            // two fall between the messages button and the hologram check at 200.
            g.method_51433(field_22793, "§7Si estás quieto ese tiempo, entrás en AFK solo.", field_22789 / 2 - 130, 56, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7También podés escribir §f/chatafk§7 en el chat para", field_22789 / 2 - 130, 68, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7activarlo o desactivarlo a mano. Moverte lo cancela.", field_22789 / 2 - 130, 80, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7Mientras estás afk se guardan los mensajes privados", field_22789 / 2 - 130, 170, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7que te lleguen, para poder repasarlos al volver.", field_22789 / 2 - 130, 182, 0xFFAAAAAA, true);
        }

        if (tabActiva == TAB_AUTOMOD) {
            // The notes start at 166, below the AutoMod list button that ends at y 156.
            g.method_51433(field_22793, "§7Detecta ráfagas de mensajes parecidos, y también", field_22789 / 2 - 130, 166, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7anuncios de compra/venta repostead cada tanto.", field_22789 / 2 - 130, 178, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7Avisa en el chat con el mensaje exacto que lo disparó", field_22789 / 2 - 130, 190, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7— si fue un error, lo desmuteás arriba.", field_22789 / 2 - 130, 202, 0xFFAAAAAA, true);
        }

        if (tabActiva == TAB_PANEL) {
            // The notes start at 166, under the second slider, which ends at 152. The last pair is
            // pushed 16 px lower to set off the expiry note.
            g.method_51433(field_22793, "§7Oculta privados e isla del chat normal — se ven", field_22789 / 2 - 130, 166, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7en un panel aparte que se abre junto al chat (T).", field_22789 / 2 - 130, 178, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7Click en un mensaje para responderle directo.", field_22789 / 2 - 130, 190, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7El candado evita que otra persona te robe el /r.", field_22789 / 2 - 130, 202, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7\"Sin leer\" que pasa ese tiempo sin abrirse", field_22789 / 2 - 130, 218, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7pierde la marca sola (útil si quedás AFK).", field_22789 / 2 - 130, 230, 0xFFAAAAAA, true);
        }

        if (tabActiva == TAB_ACTIVIDAD) {
            // Explicación de la pestaña, debajo del botón.
            g.method_51433(field_22793, "§7Cuenta cuánto tiempo estuviste online dentro de", field_22789 / 2 - 130, 82, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7la modalidad Gens (no en el lobby), día por día.", field_22789 / 2 - 130, 94, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7Se detecta solo mientras ves el marcador lateral", field_22789 / 2 - 130, 106, 0xFFAAAAAA, true);
            g.method_51433(field_22793, "§7de Gens en pantalla, sin que tengas que hacer nada.", field_22789 / 2 - 130, 118, 0xFFAAAAAA, true);
        }

        // Panel de Feedback del tab Chat: a la derecha de la columna 2 (o
        // pegado al borde derecho), y solo si entra entero en pantalla.
        if (tabActiva == TAB_CHAT) {
            int panelY = 54;
            int panelW = 184;
            int panelH = 100;
            // Starts 200 px from the right edge unless column 2 reaches further. For example, at
            // width 854 with an edge of 651: max(654, 661) = 661.
            int panelX = Math.max(field_22789 - 200, col2RightEdge + 10);
            // Drawn only if it fits whole with a 4 px margin. At width 854, 661 + 184 + 4 = 849
            // fits. At width 800, with col2X 420 and a 180 px label, the edge is 624, so panelX is
            // 634 and 822 > 800 hides it.
            if (panelX + panelW + 4 <= field_22789) {
                g.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0x33FFFFFF);
                g.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF);
                int tx = panelX + 12;
                int ty = panelY + 12;
                g.method_51433(field_22793, "\u00a76\u00a7l\u270e Feedback", tx, ty, 0xFFFFFFFF, true);
                g.method_51433(field_22793, "\u00a77\u00bfDudas o recomendaciones?", tx, ty + 20, 0xFFAAAAAA, true);
                g.method_51433(field_22793, "\u00a77\u00a1Escribeme!", tx, ty + 32, 0xFFAAAAAA, true);
                g.method_51433(field_22793, "\u00a7bDiscord \u00a77\u00bb \u00a7fusuario_ejemplo", tx, ty + 52, 0xFFFFFFFF, true);
                g.method_51433(field_22793, "\u00a7aMinecraft \u00a77\u00bb \u00a7fjugador_ejemplo", tx, ty + 66, 0xFFFFFFFF, true);
            }
        }

        // Widgets por encima del fondo y los textos.
        super.method_25394(g, mouseX, mouseY, delta);

        // Barra inferior bajo cada pestaña, con el color de su categoría.
        for (int i = 0; i < TAB_COUNT; i++) {
            // Same placement as the buttons; each bar fills the 2 px just under its 18 px button.
            // It is drawn for every tab after super, so the widgets never cover it.
            int fila = i < TAB_ROW1_COUNT ? 0 : 1;
            int col = i < TAB_ROW1_COUNT ? i : i - TAB_ROW1_COUNT;
            int bx = 10 + col * (tabW + 2);
            int by = 10 + fila * 20;
            g.method_25294(bx, by + 18, bx + tabW, by + 20, 0xFF000000 | colorCategoriaTab(i));
        }
    }

    /** Vuelca en ModConfig el estado de los checkboxes creados. Se corre al
     *  cambiar de tab (para no perder cambios) y antes de cerrar. */
    private void aplicarCampos() {
        // Each line is guarded because a field stays null until its tab is built once, so tabs
        // never opened leave their ModConfig values alone. Fields of tabs not currently shown are
        // still read, from widgets that keep the state they had when that tab was left.
        if (cbSuprimirAnunciosAuto != null) ModConfig.suprimirAnunciosAuto = cbSuprimirAnunciosAuto.method_20372();
        if (cbSuprimirCompetencia != null) ModConfig.suprimirCompetencia = cbSuprimirCompetencia.method_20372();
        if (cbSuprimirLimpieza != null) ModConfig.suprimirLimpieza = cbSuprimirLimpieza.method_20372();
        if (cbSuprimirEncantamientos != null) ModConfig.suprimirEncantamientos = cbSuprimirEncantamientos.method_20372();
        if (cbSuprimirSubidaNivel != null) ModConfig.suprimirSubidaNivel = cbSuprimirSubidaNivel.method_20372();
        if (cbSuprimirPrestigioRenacimiento != null) ModConfig.suprimirPrestigioRenacimiento = cbSuprimirPrestigioRenacimiento.method_20372();
        if (cbSuprimirSonidosMolestos != null) ModConfig.suprimirSonidosMolestos = cbSuprimirSonidosMolestos.method_20372();
        if (cbSuprimirAnunciosTienda != null) ModConfig.suprimirAnunciosTienda = cbSuprimirAnunciosTienda.method_20372();
        if (cbSuprimirAutosellChat != null) ModConfig.suprimirAutosellChat = cbSuprimirAutosellChat.method_20372();
        if (cbSuprimirProduccionChat != null) ModConfig.suprimirProduccionChat = cbSuprimirProduccionChat.method_20372();
        if (cbSuprimirEventoChat != null) ModConfig.suprimirEventoChat = cbSuprimirEventoChat.method_20372();
        if (cbAlertaVentas != null) ModConfig.alertaVentas = cbAlertaVentas.method_20372();
        if (cbSonidoVentas2x != null) ModConfig.sonidoVentas2x = cbSonidoVentas2x.method_20372();
        if (cbAlertaEventoMega != null) ModConfig.alertaEventoMega = cbAlertaEventoMega.method_20372();
        if (cbAutomodActivo != null) ModConfig.automodActivo = cbAutomodActivo.method_20372();
        if (cbPanelPrivadoIslaActivo != null) ModConfig.panelPrivadoIslaActivo = cbPanelPrivadoIslaActivo.method_20372();
        if (cbLogPrivadosActivo != null) ModConfig.logPrivadosActivo = cbLogPrivadosActivo.method_20372();
        if (cbPanelTransaccionesActivo != null) ModConfig.panelTransaccionesActivo = cbPanelTransaccionesActivo.method_20372();
        if (cbSuprimirChatPagos != null) ModConfig.suprimirChatPagos = cbSuprimirChatPagos.method_20372();
        if (cbSuprimirChatGenscollector != null) ModConfig.suprimirChatGenscollector = cbSuprimirChatGenscollector.method_20372();
        if (cbSuprimirChatCompraTienda != null) ModConfig.suprimirChatCompraTienda = cbSuprimirChatCompraTienda.method_20372();
        if (cbSuprimirChatRetiros != null) ModConfig.suprimirChatRetiros = cbSuprimirChatRetiros.method_20372();
        if (cbLogTransaccionesActivo != null) ModConfig.logTransaccionesActivo = cbLogTransaccionesActivo.method_20372();
        if (cbSuprimirNuevoUsuario != null) ModConfig.suprimirNuevoUsuario = cbSuprimirNuevoUsuario.method_20372();
        if (cbMutearVip != null) ModConfig.mutearVip = cbMutearVip.method_20372();
        if (cbMutearUsuarios != null) ModConfig.mutearUsuarios = cbMutearUsuarios.method_20372();
        if (cbMutearHadaDragon != null) ModConfig.mutearHadaDragon = cbMutearHadaDragon.method_20372();
        if (cbMutearReyReina != null) ModConfig.mutearReyReina = cbMutearReyReina.method_20372();
        if (cbResaltarIsla != null) ModConfig.resaltarIsla = cbResaltarIsla.method_20372();
        if (cbAlertaIsla != null) ModConfig.alertaIsla = cbAlertaIsla.method_20372();
        if (cbSonidoIsla != null) ModConfig.sonidoIsla = cbSonidoIsla.method_20372();
        if (cbMutearPromocionTienda != null) ModConfig.mutearPromocionTienda = cbMutearPromocionTienda.method_20372();
        if (cbMutearIsWarp != null) ModConfig.mutearIsWarp = cbMutearIsWarp.method_20372();
        if (cbPvInteligentes != null) ModConfig.pvInteligentes = cbPvInteligentes.method_20372();
        if (cbOcultarHologramasTienda != null) ModConfig.ocultarHologramasTienda = cbOcultarHologramasTienda.method_20372();
        if (cbHologramasTiendaSoloAfk != null) ModConfig.hologramasTiendaSoloAfk = cbHologramasTiendaSoloAfk.method_20372();

        // The BossBar and mention checks follow the same null-guard rule as the lines above.
        if (cbSuprimirBossbars != null) ModConfig.suprimirBossbars = cbSuprimirBossbars.method_20372();
        if (cbMencionesActivo != null) ModConfig.mencionesActivo = cbMencionesActivo.method_20372();
    }

    @Override
    public void method_25419() {
        // Copies the open tab's ticks first. Sliders, the sound button, nicknames and the
        // collector toggle have already written ModConfig, so save then stores everything.
        aplicarCampos();
        ModConfig.save();
        // The base close runs only after the save, so the settings are written before the screen
        // goes away.
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        // Returning true asks the game to pause while this screen is open, where the game allows
        // pausing.
        return true;
    }
}
