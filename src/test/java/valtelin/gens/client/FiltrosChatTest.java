/*
 * Feeds server lines through Juego's chat and checks which ones reach the player as "[chat] "
 * output, which titles and sounds they trigger, and what is still recorded when a line is hidden.
 * llega clears the captured output, sends one line, runs ten ticks and returns everything produced
 * in that time. visible reduces this to whether the line itself was shown. Each test flips
 * ModConfig fields and ends with ModConfig.load, which reads the config file back so the next test
 * starts from the stored values.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import standin.juego.Juego;

/** Las pestañas Chat y Mención y el "/is warp", a través del chat del juego stand-in. */
class FiltrosChatTest {

    @BeforeAll
    static void iniciar() throws Exception {
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_config.json"));
        Juego.iniciar();
        Juego.comando("entrar Yo");
    }

    /** Lo que sale en el juego al llegar la línea (y 10 ticks después). */
    static List<String> llega(String linea) {
        Juego.limpiarSalida();
        Juego.comando("chat " + linea);
        Juego.ticks(10);
        return Juego.salida();
    }

    static boolean visible(String linea) { return llega(linea).contains("[chat] " + linea); }

    @Test
    void ocultaLasLineasDelServerYSiguenContando() {
        String[] lineas = {
                "[Anuncios automáticos] Visitá la tienda", "COMPETENCIA RUSH | Finalizada", "[+] Limpieza: en 30 s",
                "[✹] Trueno", "[✦] Rayo Perforador", "PICO DE MINERIA | Nivel 5", "AZADA DE COSECHA | Nivel 2",
                "PRESTIGIO | Otro llegó a prestigio 3", "RENACIMIENTO | Otro renació", "[MVP] Pepe: vendo |VALTELIN| picos",
                "¡Bienvenido Juan a Valtelin! Es su primera vez en el server.",
                "AUTOSELL COMPLETADO | $: 1.23B | Exp: 456.78M | Tokens: 12.3M", "ORBES | +131.26M orbes en 60s",
                "GENS OP | +1.25k items y +$6.3B en 300s", "NUEVO EVENTO INICIADO: Velocidad Doble (10:00)"};
        // With default settings every line in the list is hidden. The line is passed as the assert
        // message, so a failure names it.
        for (String l : lineas) assertFalse(visible(l), l);
        // The hidden Velocidad Doble start line still sets the event flag.
        assertTrue(ValtelinGensClient.eventoVelocidadDobleActivo());
        // The hidden VIP line still lands in logMensajesChat, with Pepe as element 0 of its entry.
        assertEquals("Pepe", ValtelinGensClient.logMensajesChat.get(0)[0]);
        // The end line is also hidden, and it clears the flag.
        assertFalse(visible("EVENTO FINALIZADO: Velocidad Doble"));
        assertFalse(ValtelinGensClient.eventoVelocidadDobleActivo());
        // Lo propio, /is info y lo demás pasan.
        for (String l : new String[]{"PRESTIGIO | Yo llegó a prestigio 3", "GENS OP | Nombre: MiIsla", "[MVP] Pepe: hola"})
            assertTrue(visible(l), l);
        // Clearing these eleven suppression flags makes every line of the list visible again.
        ModConfig.suprimirAnunciosAuto = ModConfig.suprimirCompetencia = ModConfig.suprimirLimpieza = false;
        ModConfig.suprimirEncantamientos = ModConfig.suprimirSubidaNivel = ModConfig.suprimirPrestigioRenacimiento = false;
        ModConfig.suprimirAnunciosTienda = ModConfig.suprimirNuevoUsuario = ModConfig.suprimirAutosellChat = false;
        ModConfig.suprimirProduccionChat = ModConfig.suprimirEventoChat = false;
        for (String l : lineas) assertTrue(visible(l), l);
        // Reads the saved config back, undoing the flags set above for the later tests.
        ModConfig.load();
    }

    @Test
    void muteaPorRangoVipEIsWarpSoloEnElChatPublico() {
        // Each line triggers one of the mute options switched on below, the last through its /is
        // warp invite.
        String[] lineas = {"[MVP] Pepe: tengo VIP", "Nadie: hola", "[HADA] Ana: hola", "[DRAGON] Ana: hola",
                "[REY] Luis: hola", "[REINA] Lia: hola", "[MVP] Luis: vengan /is warp luis"};
        // With /is warp muting off and the rank mutes at their defaults, every line shows.
        ModConfig.mutearIsWarp = false;
        for (String l : lineas) assertTrue(visible(l), l);
        ModConfig.mutearVip = ModConfig.mutearUsuarios = ModConfig.mutearHadaDragon = ModConfig.mutearReyReina = true;
        ModConfig.mutearIsWarp = true;
        for (String l : lineas) assertFalse(visible(l), l);
        // Muted lines are still recorded in logMensajesChat.
        assertEquals("Luis", ValtelinGensClient.logMensajesChat.get(0)[0]);
        // La palabra fuera del rango y los privados (fuera del panel) no cuentan.
        ModConfig.panelPrivadoIslaActivo = false;
        assertTrue(visible("[MVP] Ana: soy HADA y REY"));
        assertTrue(visible("[Pepe -> yo] tengo VIP"));
        ModConfig.load();
    }

    @Test
    void chatDeIslaResaltadoConAlertaYDobleChime() {
        ModConfig.panelPrivadoIslaActivo = false; // con el panel, la línea de isla no queda en el chat
        ModConfig.sonidosPermitidos.add("minecraft:block.note_block.chime");
        List<String> s = llega("[Isla] Pepe: hola");
        // The newest chat line carries the §b colour code, because island highlighting is on by
        // default.
        assertTrue(class_310.method_1551().field_1705.method_1743().ultimas(1).get(0).contains("§b[Isla] Pepe: hola"));
        // By default island chat raises neither a title nor a sound.
        assertFalse(s.stream().anyMatch(l -> l.startsWith("[titulo]") || l.startsWith("[sonido]")));
        ModConfig.sonidoIsla = true;
        // sonidoIsla on its own still plays nothing.
        assertFalse(llega("[Isla] Pepe: hola").stream().anyMatch(l -> l.startsWith("[sonido]")));
        ModConfig.alertaIsla = true;
        s = llega("[Isla] Pepe: hola");
        assertTrue(s.contains("[titulo] CHAT DE ISLA"));
        // With alertaIsla on as well, the line brings the title and the chime twice within the ten
        // ticks.
        assertEquals(2, s.stream().filter(l -> l.equals("[sonido] minecraft:block.note_block.chime")).count());
        ModConfig.resaltarIsla = false;
        llega("[Isla] Pepe: hola");
        assertFalse(class_310.method_1551().field_1705.method_1743().ultimas(1).get(0).contains("§b"));
        ModConfig.load();
    }

    @Test
    void alertaYArpegioDeVentasAunqueSeOculteLaLinea() {
        List<String> s = llega("NUEVO EVENTO INICIADO: Ventas 2x (30:00)");
        assertTrue(s.contains("[titulo] ¡VENTAS 2X!"));
        // A 2x sales event gives its title and three harp notes, even though the first test shows
        // the event line itself is hidden.
        assertEquals(3, s.stream().filter(l -> l.equals("[sonido] minecraft:block.note_block.harp")).count());
        s = llega("NUEVO EVENTO INICIADO: Ventas 1.5x (30:00)");
        assertTrue(s.contains("[titulo] ¡VENTAS 1.5X!"));
        // 1.5x still gets a title but no sound.
        assertFalse(s.stream().anyMatch(l -> l.startsWith("[sonido]")));
        ModConfig.alertaVentas = ModConfig.sonidoVentas2x = false;
        assertFalse(llega("NUEVO EVENTO INICIADO: Ventas 2x (30:00)").stream()
                .anyMatch(l -> l.startsWith("[titulo]") || l.startsWith("[sonido]")));
        ModConfig.load();
    }

    @Test
    void mencionesDeOtrosConSonidoYAlerta() {
        // Adds an alias next to the own name Yo. Matching ignores case, as "yo" and "YOYO" below
        // show.
        ModConfig.mencionApodos.add("Yoyo");
        // A public line, an island line and a private line each raise the xylophone and the title.
        for (String l : new String[]{"[MVP] Pepe: eh yo, mirá", "[Isla] Pepe: YOYO ven", "[Pepe -> yo] che yoyo"}) {
            List<String> s = llega(l);
            assertTrue(s.contains("[sonido] minecraft:block.note_block.xylophone"), l);
            assertTrue(s.contains("[titulo] ¡MENCIÓN!"), l);
        }
        for (String l : new String[]{"[MVP] Yo: yo mismo", "[MVP] Pepe: yoyoyo", "[MVP] Pepe: hola"})
            assertFalse(llega(l).stream().anyMatch(x -> x.startsWith("[titulo]")), l);
        ModConfig.mencionesActivo = false;
        assertFalse(llega("[MVP] Pepe: eh yo").stream().anyMatch(x -> x.startsWith("[titulo]")));
        ModConfig.load();
    }

    @Test
    void primeraVezDiceComoAbrirElMenuUnaSolaVez() {
        // Forces the first-run state. Entering then prints a chat line containing "§eO ", naming
        // the O key that opens the menu.
        ModConfig.primeraVez = true;
        Juego.limpiarSalida();
        Juego.comando("entrar Yo");
        assertTrue(Juego.salida().stream().anyMatch(l -> l.startsWith("[chat]") && l.contains("§eO ")));
        ModConfig.load();
        // load reading primeraVez as false shows the flag was cleared and saved once the notice
        // went out.
        assertFalse(ModConfig.primeraVez);
        Juego.limpiarSalida();
        Juego.comando("entrar Yo");
        // A second entry prints no chat line at all.
        assertFalse(Juego.salida().stream().anyMatch(l -> l.startsWith("[chat]")));
    }
}
