/*
 * Drives ValtelinGensClient through Juego commands for chat, ticks, movement, scoreboard, sounds
 * and containers, and checks its static state and the game's captured output, with seVio from
 * EnJuego. Tests change static ModConfig fields and the client's maps, and most set them back at
 * the end, since every test shares them.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import standin.juego.Juego;

/** Lo que hace ValtelinGensClient con el chat, los ticks y los comandos, por el juego stand-in. */
class ValtelinGensClientTest extends EnJuego {

    @Test
    void elChatPublicoSeRegistraYSeOcultanLosMuteadosYLosBloqueados() {
        Juego.comando("chat [VIP] Pepe: vendo picos");
        // The rank prefix is dropped, and the log stores only the sender and the text.
        assertArrayEquals(new String[]{"Pepe", "vendo picos"}, ValtelinGensClient.logMensajesChat.get(0));
        assertTrue(seVio("[chat] [VIP] Pepe: vendo picos"));
        ModConfig.mensajesBloqueados.add(new ModConfig.MensajeBloqueado("Pepe", "vendo picos"));
        Juego.comando("chat [VIP] Pepe: vendo picos");
        Juego.comando("chat Pepe: otra cosa");
        ModConfig.mutearPromocionTienda = false;
        Juego.comando("chat Pepe: vendo picos");
        ModConfig.mutearPromocionTienda = true;
        ModConfig.mensajesBloqueados.clear();
        // Only the first line and the one sent with mutearPromocionTienda off end with "Pepe:
        // vendo picos", so the blocked pair is hidden only while that setting is on.
        assertEquals(2, Juego.salida().stream().filter(l -> l.endsWith("Pepe: vendo picos")).count());
        assertTrue(seVio("[chat] Pepe: otra cosa"));
        ValtelinGensClient.automodMuteados.put("Ana", new ValtelinGensClient.AutomodMute(100, "x"));
        Juego.comando("chat Ana: hola");
        ValtelinGensClient.automodMuteados.clear();
        assertFalse(seVio("[chat] Ana: hola"));
    }

    @Test
    void elAutomodMuteaRafagasParecidasYAnunciosRepetidosSegunLaSensibilidad() {
        ModConfig.automodActivo = true;
        ModConfig.automodAgresividad = 0.5f; // Media: 3 repeticiones
        Juego.comando("chat Spam: entren a mi isla!!");
        Juego.comando("chat Spam: entren a mi islaaa");
        assertTrue(ValtelinGensClient.automodMuteados.isEmpty());
        // This is the third similar line: case, extra letters and trailing marks don't break the
        // match, and the mute stores this last text.
        Juego.comando("chat Spam: ENTREN A MI ISLA");
        var mute = ValtelinGensClient.automodMuteados.get("Spam");
        assertEquals("ENTREN A MI ISLA", mute.mensaje);
        // 15 × 60 × 20 = 18,000 ticks, fifteen minutes at 20 ticks per second.
        assertEquals(15 * 60 * 20, mute.ticksRestantes);
        assertTrue(Juego.salida().stream().anyMatch(l -> l.contains("muteado 15 min") && l.contains("ENTREN A MI ISLA")));
        assertFalse(seVio("[chat] ENTREN A MI ISLA"));
        // El mute se descuenta por tick y se va solo.
        Juego.ticks(15 * 60 * 20);
        assertTrue(ValtelinGensClient.automodMuteados.isEmpty());
        // Conservador pide 4; mensajes distintos o separados por más de una ráfaga no cuentan.
        ModConfig.automodAgresividad = 0.2f;
        for (int i = 0; i < 3; i++) Juego.comando("chat Lento: hola a todos");
        Juego.comando("chat Lento: alguien tiene diamantes");
        Juego.ticks(ValtelinGensClient.RAFAGA_TICKS + 1);
        // Three matching lines plus a different one stay under 4, and this fourth match comes
        // after the RAFAGA_TICKS window.
        Juego.comando("chat Lento: hola a todos");
        assertTrue(ValtelinGensClient.automodMuteados.isEmpty());
        // Un anuncio de compra/venta repetido cada tanto sí.
        ModConfig.automodAgresividad = 0.9f; // Agresivo: 2
        Juego.comando("chat Tienda: vendo espadas baratas");
        Juego.ticks(5 * 60 * 20);
        // At this setting, two ads five minutes apart are enough for a mute.
        Juego.comando("chat Tienda: vendo espadas baratas!");
        assertTrue(ValtelinGensClient.automodMuteados.containsKey("Tienda"));
        ValtelinGensClient.automodMuteados.clear();
        ModConfig.automodActivo = false;
    }

    @Test
    void afkPorQuietudOConChatafkGuardaLosPrivadosYMoverseLoCorta() {
        // /chatafk turns AFK on and is not forwarded to the server.
        Juego.comando("decir /chatafk");
        assertTrue(ValtelinGensClient.estaAfk());
        assertFalse(Juego.salida().stream().anyMatch(l -> l.startsWith("[al servidor]")));
        Juego.comando("chat [Juan -> yo] estas?");
        assertEquals(java.util.List.of("estas?"), ValtelinGensClient.afkMensajesPorJugador.get("Juan"));
        // Moving a block and one tick end AFK; later private messages are no longer stored, so
        // Juan keeps one.
        Juego.comando("mover 1 0 0");
        Juego.ticks(1);
        assertFalse(ValtelinGensClient.estaAfk());
        Juego.comando("chat [Juan -> yo] sigues?");
        assertEquals(1, ValtelinGensClient.afkMensajesPorJugador.get("Juan").size());
        // With the limit at 2 s, 40 still ticks (2 s at 20 per second) turn AFK on.
        ModConfig.afkSegundos = 2;
        Juego.ticks(40);
        assertTrue(ValtelinGensClient.estaAfk());
        Juego.comando("decir /chatafk");
        assertFalse(ValtelinGensClient.estaAfk());
        // Quieto otra vez, salir y volver a entrar: ya no está AFK.
        Juego.ticks(40);
        Juego.comando("salir");
        Juego.comando("entrar Yo");
        assertFalse(ValtelinGensClient.estaAfk());
        ModConfig.afkSegundos = 120;
        ValtelinGensClient.afkMensajesPorJugador.clear();
    }

    @Test
    void losEventosDelChatMarcanVelocidadDobleYElEventoMegaTocaLaCampana() {
        Juego.comando("chat NUEVO EVENTO INICIADO: Velocidad Doble (15:00)");
        assertTrue(ValtelinGensClient.eventoVelocidadDobleActivo());
        Juego.comando("chat EVENTO FINALIZADO: Velocidad Doble");
        assertFalse(ValtelinGensClient.eventoVelocidadDobleActivo());
        // La campana de un server se silencia (regla integrada) ...
        Juego.comando("sonido minecraft:block.note_block.bell");
        assertFalse(seVio("[sonido] minecraft:block.note_block.bell"));
        // ... pero la del Evento Mega suena 5 veces, una por segundo, con título rojo.
        Juego.comando("chat NUEVO EVENTO INICIADO: Evento Mega (30:00)");
        assertTrue(seVio("[titulo] ¡EVENTO MEGA!"));
        Juego.ticks(1);
        assertTrue(ValtelinGensClient.estaSonandoCampanaEventoMega());
        // One tick plus 80 more give 5 bells, and 21 further ticks end the ringing.
        Juego.ticks(4 * 20);
        assertEquals(5, Juego.salida().stream().filter("[sonido] minecraft:block.note_block.bell"::equals).count());
        Juego.ticks(21);
        assertFalse(ValtelinGensClient.estaSonandoCampanaEventoMega());
        ModConfig.alertaEventoMega = false;
        Juego.comando("chat NUEVO EVENTO INICIADO: Evento Mega (30:00)");
        ModConfig.alertaEventoMega = true;
        // With alertaEventoMega off, the second start shows no title, so the count stays at one.
        assertEquals(1, Juego.salida().stream().filter("[titulo] ¡EVENTO MEGA!"::equals).count());
    }

    @Test
    void laActividadSumaSoloEnGensYSeGuardaAlSalir() throws Exception {
        Juego.ticks(40);
        assertFalse(ValtelinGensClient.enModalidadGens());
        long antes = ValtelinGensClient.segundosActividadHoy();
        // The title is Gens here but GENS in the collector tests; detection ignores case.
        Juego.comando("marcador §6§lGens §7OP");
        assertTrue(ValtelinGensClient.enModalidadGens());
        // 60 ticks are 3 s at 20 per second, all counted while in Gens.
        Juego.ticks(60);
        assertEquals(antes + 3, ValtelinGensClient.segundosActividadHoy());
        Juego.comando("salir");
        String guardado = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_config.json"));
        // Leaving saves the config with the current day's key under fecha.
        assertTrue(guardado.contains("\"fecha\": \"" + ValtelinGensClient.claveDiaActividadActual() + "\""));
    }

    @Test
    void dibujarBloqueOcupaElTamanoDeLaRegionEscalado() {
        Juego.frame();
        ValtelinGensClient.dibujarBloque(Juego.lienzo(), 100, 100, "Título", new String[]{"a", "b"}, 2f, 0x00FF00);
        BufferedImage img = Juego.imagen();
        // 130 x (12 + 2 * 10) sin escalar, desde 2 px arriba a la izquierda: 260 x 64 a escala 2.
        assertEquals(0xFF00FF00, img.getRGB(98, 98));
        assertEquals(0xFF00FF00, img.getRGB(98 + 259, 98 + 63));
        assertNotEquals(0xFF00FF00, img.getRGB(98 + 260, 98 + 63));
        assertNotEquals(0xFF00FF00, img.getRGB(98 + 259, 98 + 64));
    }

    @Test
    void elParseoPideLasVeintePvsFotografiaLasQueAbrenYSaltaLasQueNo() throws Exception {
        ValtelinGensClient.iniciarParseoTodasLasPvs();
        assertTrue(seVio("[al servidor] /pv 1"));
        // Three slots are given but the photo holds 9: 64 diamonds first, and the "-" slot is
        // empty second.
        Juego.comando("contenedor 1 PV 1 | minecraft:diamond*64, -, minecraft:iron_ingot*3");
        Juego.ticks(1);
        // After one tick the client's field_1755 is null again and PV 2 is requested.
        assertNull(class_310.method_1551().field_1755);
        assertTrue(seVio("[al servidor] /pv 2"));
        var foto = ValtelinGensClient.fotosPvs.get(1);
        assertEquals(9, foto.size());
        assertEquals(64, foto.get(0).pila().method_7947());
        assertTrue(foto.get(1).pila().method_7960());
        // Nineteen waits of ESPERA_PV_TICKS with no container reach /pv 20 and the summary of 1 of
        // 20 PVs; only PV 1 is photographed, and the save file lists its iron ingots.
        Juego.ticks(ValtelinGensClient.ESPERA_PV_TICKS * 19);
        assertTrue(seVio("[al servidor] /pv 20"));
        assertTrue(Juego.salida().stream().anyMatch(l -> l.contains("1§a de 20 PVs")));
        assertEquals(1, ValtelinGensClient.fotosPvs.size());
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_pvs.json"))
                .contains("minecraft:iron_ingot"));
    }
}
