/*
 * Checks what the mod's mixins do to Juego: boss bars, level-up titles, sounds and their log, shop
 * holograms, and the AFK render saving. Each test starts from EnJuego's state, entered as Yo with
 * captured output cleared. Tests read either that output or the pixels and draw count of a
 * rendered frame. ModConfig is static and the file is deleted only once per class, so an option
 * changed in one test carries into the next unless it is set back.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import standin.juego.Juego;

/** Los mixins del mod, aplicados por el agente, actuando sobre el juego stand-in. */
class MixinsTest extends EnJuego {

    @Test
    void lasBossbarsSeOcultanSegunLaOpcion() {
        Juego.comando("bossbar Jefe");
        Juego.frame();
        // x is one pixel inside the left end of a 182-wide bar centred on x 480. Suppression is on
        // by default, so the pink fill is missing.
        int x = 480 - 91 + 1, y = 13;
        assertNotEquals(0xFFE84AE8, Juego.imagen().getRGB(x, y));
        ModConfig.suprimirBossbars = false;
        Juego.frame();
        ModConfig.suprimirBossbars = true;
        // The frame is drawn with suppression off, and the flag is restored before the read; the
        // image keeps the last frame drawn.
        assertEquals(0xFFE84AE8, Juego.imagen().getRGB(x, y));
    }

    @Test
    void losTitulosDeSubidaDeNivelSeCensuran() {
        Juego.comando("titulo ¡SUBISTE DE NIVEL!");
        Juego.comando("subtitulo Pico de Minería nivel 5");
        Juego.comando("titulo Bienvenido");
        // Only Bienvenido reaches the output; both the level-up title and its subtitle are
        // dropped.
        assertEquals(1, Juego.salida().size());
        assertTrue(seVio("[titulo] Bienvenido"));
        ModConfig.suprimirSubidaNivel = false;
        Juego.comando("titulo ¡SUBISTE DE NIVEL!");
        ModConfig.suprimirSubidaNivel = true;
        assertTrue(seVio("[titulo] ¡SUBISTE DE NIVEL!"));
    }

    @Test
    void losSonidosMolestosSeSilencianSalvoPermitidosYLosBloqueadosAManoTambien() {
        Juego.comando("sonido minecraft:entity.cow.ambient");
        assertFalse(seVio("[sonido] minecraft:entity.cow.ambient"));
        assertTrue(SonidosMolestos.esReciente("minecraft:entity.cow.ambient"));
        // The silenced sound is marked recent but is not added to logSonidos.
        assertFalse(ValtelinGensClient.logSonidos.contains("minecraft:entity.cow.ambient"));
        ModConfig.sonidosPermitidos.add("minecraft:entity.cow.ambient");
        Juego.comando("sonido minecraft:entity.cow.ambient");
        assertTrue(seVio("[sonido] minecraft:entity.cow.ambient"));
        // Un ruido de bloque suena pero no entra al log; el log va del más nuevo al más viejo, sin repetidos.
        Juego.comando("sonido minecraft:block.stone.break");
        Juego.comando("sonido minecraft:ui.button.click");
        Juego.comando("sonido minecraft:entity.cow.ambient");
        assertTrue(seVio("[sonido] minecraft:block.stone.break"));
        // Playing cow again moves it to the front instead of adding a second entry.
        assertEquals(java.util.List.of("minecraft:entity.cow.ambient", "minecraft:ui.button.click"),
                ValtelinGensClient.logSonidos.subList(0, 2));
        assertEquals(1, ValtelinGensClient.logSonidos.stream().filter(s -> s.contains("cow")).count());
        ModConfig.sonidosBloqueados.add("minecraft:ui.button.click");
        Juego.limpiarSalida();
        Juego.comando("sonido minecraft:ui.button.click");
        // A sound blocked by hand stays silent even though the annoying-sound filter would not
        // catch it.
        assertFalse(seVio("[sonido] minecraft:ui.button.click"));
        ModConfig.suprimirSonidosMolestos = false;
        Juego.comando("sonido minecraft:ui.button.click");
        // With the master switch off, even the hand-blocked sound plays.
        assertTrue(seVio("[sonido] minecraft:ui.button.click"));
        ModConfig.suprimirSonidosMolestos = true;
        // Both lists are cleared because ModConfig carries into the next test.
        ModConfig.sonidosBloqueados.clear();
        ModConfig.sonidosPermitidos.clear();
    }

    @Test
    void losHologramasDeTiendaNoSeDibujanOSoloEnAfk() {
        Juego.comando("holograma t 0 65 4 §6TIENDA DE ITEMS\\nEspadas");
        Juego.comando("holograma r 1 65 4 Recolector");
        Juego.frame();
        // Only the collector is drawn; the hologram with TIENDA DE ITEMS is hidden by default.
        assertEquals(1, Juego.dibujadas());
        ModConfig.hologramasTiendaSoloAfk = true;
        Juego.frame();
        // With soloAfk, shop holograms are drawn while not AFK.
        assertEquals(2, Juego.dibujadas());
        Juego.comando("decir /chatafk");
        Juego.frame();
        // In AFK the shop hologram disappears again; the second /chatafk below turns AFK back off.
        assertEquals(1, Juego.dibujadas());
        Juego.comando("decir /chatafk");
        ModConfig.hologramasTiendaSoloAfk = false;
    }

    @Test
    void elAhorroExtremoNoDibujaElMundoYBajaYRestauraLosFps() {
        ModConfig.ahorroRenderAfk = true;
        ModConfig.ahorroFps = 5;
        Juego.comando("holograma r 1 65 4 Recolector");
        Juego.comando("decir /chatafk");
        Juego.ticks(1);
        // After one AFK tick, the frame limit option is set to ahorroFps.
        assertTrue(seVio("[opcion] maxFps = 5"));
        Juego.frame();
        assertEquals(0, Juego.dibujadas());
        // Nothing is drawn and the screen is black where the world would be.
        assertEquals(0xFF000000, Juego.imagen().getRGB(10, 10));
        // Abrir un menú devuelve el mundo; moverse corta el AFK y restaura el límite original.
        class_310.method_1551().method_1507(new ConfigScreen());
        Juego.ticks(1);
        // Opening a screen sets the limit back to 120.
        assertTrue(seVio("[opcion] maxFps = 120"));
        Juego.comando("tecla 256");
        Juego.ticks(1);
        Juego.comando("mover 0 0 1");
        Juego.ticks(2);
        Juego.frame();
        assertEquals(1, Juego.dibujadas());
        // Moving ends AFK. Two ticks later the hologram is drawn again and the frame limit read
        // from the options is 120.
        assertEquals(120, (int) class_310.method_1551().field_1690.method_42524().method_41753());
        ModConfig.ahorroRenderAfk = false;
    }
}
