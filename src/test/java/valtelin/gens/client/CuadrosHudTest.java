/*
 * Drives the HUD boxes that server chat fills, through Juego. Each test injects chat lines, checks
 * the text CuadrosHud.lineas returns for a box id, then renders a frame to find the border colour
 * from HudPositionScreen.Region two pixels up and left of the box origin. The config file is
 * deleted once before the game starts. After that, tests write ModConfig fields directly and reset
 * the ones they change, because that static state carries from one test into the next.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import standin.juego.Juego;

/** Los cuadros del HUD que llena el chat del server, dibujados en el juego stand-in. */
class CuadrosHudTest {

    @BeforeAll
    static void iniciar() throws Exception {
        // Deleting the config before Juego.iniciar makes the run start from default settings
        // instead of a file from an earlier run.
        Files.deleteIfExists(Path.of("target/juego-test/config/valtelin_gens_config.json"));
        Juego.iniciar();
        Juego.comando("entrar Yo");
    }

    /** El color del píxel de la esquina del borde de un cuadro en (x, y), en RGB. */
    static int esquina(int x, int y) {
        // Renders a new frame so the image reflects the current ModConfig. The mask drops alpha so
        // the pixel compares with colorBordePorId, which these asserts use as plain RGB.
        Juego.frame();
        return Juego.imagen().getRGB(x - 2, y - 2) & 0xFFFFFF;
    }

    @Test
    void autosellEnSuLugarSeMueveYSeOculta() {
        int borde = HudPositionScreen.Region.colorBordePorId("autosell");
        ModConfig.hudAutosellX = 5; ModConfig.hudAutosellY = 5; ModConfig.hudAutosellEscala = 1f;
        // No autosell line has arrived yet, so lineas gives null and no border is drawn at the box
        // origin.
        assertNull(CuadrosHud.lineas("autosell"));
        assertNotEquals(borde, esquina(5, 5));
        Juego.comando("chat AUTOSELL COMPLETADO | $: 1.23B | Exp: 456.78M | Tokens: 12.3M");
        // The single chat line gives three coloured rows, one per amount, with the amount text
        // kept as received.
        assertArrayEquals(new String[]{"§e$: §f1.23B", "§eExp: §f456.78M", "§eTokens: §f12.3M"}, CuadrosHud.lineas("autosell"));
        assertEquals(borde, esquina(5, 5));
        // Escala 2: el cuadro (130 de ancho como mínimo) mide el doble.
        ModConfig.hudAutosellEscala = 2f;
        Juego.frame();
        // At scale 2 the top-left corner stays at (3, 3). The top-right corner sits at 3 + 259,
        // the last column of a 260-pixel span, twice the 130-pixel minimum width.
        assertEquals(borde, Juego.imagen().getRGB(3 + 259, 3) & 0xFFFFFF);
        ModConfig.hudAutosellEscala = 1f;
        // Arrastrado en "Mover cuadros del HUD" a (80, 160), alineado a la grilla.
        class_310.method_1551().method_1507(new HudPositionScreen(null));
        // Clicking (20, 20) grabs the box at (5, 5) 15 px in from its corner. Dropping at (96,
        // 174) brings that corner near (81, 159), and the grid snap the asserts expect lands it on
        // (80, 160). Escape (key 256) then closes the screen.
        Juego.comando("click 20 20");
        Juego.comando("arrastrar 96 174");
        Juego.comando("soltar 96 174");
        Juego.comando("tecla 256");
        assertEquals(80, ModConfig.hudAutosellX);
        assertEquals(160, ModConfig.hudAutosellY);
        assertEquals(borde, esquina(80, 160));
        assertNotEquals(borde, esquina(5, 5));
        // Casilla apagada, o HUD oculto con F1: no se dibuja.
        ModConfig.mostrarHudAutosell = false;
        // esquina renders a new frame, so the flag takes effect with no other call.
        assertNotEquals(borde, esquina(80, 160));
        ModConfig.mostrarHudAutosell = true;
        // Key 290 is F1; a second press shows the HUD again.
        Juego.comando("tecla 290");
        assertNotEquals(borde, esquina(80, 160));
        Juego.comando("tecla 290");
        assertEquals(borde, esquina(80, 160));
        // "Restablecer posiciones" vuelve el cuadro a (5, 5) y deja su casilla destildada.
        class_310.method_1551().method_1507(new HudPositionScreen(null));
        Juego.comando("click 780 29");
        Juego.comando("click 400 520");
        Juego.comando("tecla 256");
        assertEquals(5, ModConfig.hudAutosellX);
        assertFalse(ModConfig.mostrarHudAutosell);
        // Switched back on by hand, because the reset leaves it off and ModConfig is shared by the
        // later tests.
        ModConfig.mostrarHudAutosell = true;
    }

    @Test
    void eventoConSuTiempoHastaQueTermina() {
        ModConfig.mostrarHudEvento = true;
        Juego.comando("chat NUEVO EVENTO INICIADO: Ventas al Doble (1:20)");
        // 21 ticks at 20 per second pass just over one second, so the 1:20 from the line reads
        // 1:19.
        Juego.ticks(21);
        assertArrayEquals(new String[]{"§eVentas al Doble", "§7Termina en: §f1:19"}, CuadrosHud.lineas("evento"));
        assertEquals(HudPositionScreen.Region.colorBordePorId("evento"), esquina(ModConfig.hudEventoX, ModConfig.hudEventoY));
        Juego.comando("chat EVENTO FINALIZADO: Ventas al Doble");
        // The end line clears the box, so lineas returns null.
        assertNull(CuadrosHud.lineas("evento"));
    }

    @Test
    void competenciaActivaYFinalizada() {
        Juego.comando("chat COMPETENCIA RUSH | Iniciada: Minería (30:00)");
        // 20 ticks make one second, taking 30:00 to 29:59. The ranking line in between leaves the
        // box text unchanged.
        Juego.ticks(20);
        Juego.comando("chat COMPETENCIA RUSH | 1. Pepe - 1.2M bloques");
        assertArrayEquals(new String[]{"§aACTIVA §7(Minería) §7- §f29:59"}, CuadrosHud.lineas("comp"));
        assertEquals(HudPositionScreen.Region.colorBordePorId("comp"), esquina(ModConfig.hudCompX, ModConfig.hudCompY));
        Juego.comando("chat COMPETENCIA RUSH | Finalizada");
        // Finalizada drops the timer but keeps the category name from the start line.
        assertArrayEquals(new String[]{"§cFINALIZADA §7(Minería)"}, CuadrosHud.lineas("comp"));
    }

    @Test
    void produccionDeOrbesYGensSinLasDeIsInfo() {
        Juego.comando("chat ORBES | +131.26M orbes en 60s");
        assertArrayEquals(new String[]{"§eOrbes/60s: §f131.26M"}, CuadrosHud.lineas("prod"));
        Juego.comando("chat GENS OP | +1.25k items y +$6.3B en 300s");
        Juego.comando("chat GENS OP | Nombre: MiIsla");
        // The orbs line gives one row and the GENS OP amounts line adds two after it. The
        // island-name line from /is info changes nothing.
        assertArrayEquals(new String[]{"§eOrbes/60s: §f131.26M", "§eItems/300s: §f1.25k", "§e$/300s: §f6.3B"}, CuadrosHud.lineas("prod"));
        assertEquals(HudPositionScreen.Region.colorBordePorId("prod"), esquina(ModConfig.hudProdX, ModConfig.hudProdY));
    }

    @Test
    void afkConQuienEscribioYTapadoPorElAhorro() {
        int borde = HudPositionScreen.Region.colorBordePorId("afk");
        Juego.comando("entrar Yo");
        Juego.ticks(1);
        // Entering again ends AFK, so the box is absent.
        assertNull(CuadrosHud.lineas("afk"));
        Juego.comando("decir /chatafk");
        // /chatafk turns AFK on; with no messages yet, the box exists with zero rows.
        assertArrayEquals(new String[0], CuadrosHud.lineas("afk"));
        Juego.comando("chat [Pepe -> yo] estas?");
        Juego.comando("chat [Pepe -> yo] hola");
        // Two private messages from the same player give a single row that names him once.
        assertArrayEquals(new String[]{"§ePepe §fte ha escrito, revisa el menú para ver sus mensajes"}, CuadrosHud.lineas("afk"));
        assertEquals(borde, esquina(ModConfig.hudAfkX, ModConfig.hudAfkY));
        // El ahorro extremo tapa el mundo y el cuadro.
        ModConfig.ahorroRenderAfk = true;
        // One tick lets the render saving take hold, after which the border is no longer at the
        // box corner.
        Juego.ticks(1);
        assertNotEquals(borde, esquina(ModConfig.hudAfkX, ModConfig.hudAfkY));
        ModConfig.ahorroRenderAfk = false;
        Juego.comando("mover 1 0 0");
        Juego.ticks(1);
        // Moving ends AFK, and the box goes with it.
        assertNull(CuadrosHud.lineas("afk"));
    }
}
