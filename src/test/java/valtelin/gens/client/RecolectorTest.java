/*
 * Exercises the island collector end to end through Juego: detecting the player's island from /is
 * info replies, the HUD box fed by the island's hologram, and sharing through a local Telegram
 * server. One server and one game serve every test, so all tests share the config and the system
 * properties that point the client at the server. detectar chains joining with a nick, entrarAGens
 * and responder.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.juego.Juego;
import standin.telegram.ServidorTelegram;

/** Recolector de punta a punta en el juego stand-in: isla por /is info, cuadro del holograma y Telegram. */
class RecolectorTest {
    /**
     * Shared by every test; the wrong-token test points the client elsewhere and back here in its
     * finally block.
     */
    static ServidorTelegram telegram;

    @BeforeAll
    static void iniciar() throws Exception {
        // Clears a config left by an earlier run before the game starts.
        Files.deleteIfExists(Path.of("target/juego-test/config/valtelin_gens_config.json"));
        // Port 0 picks a free port; this server takes the bot's own token, while the wrong-token
        // test's server answers Unauthorized.
        telegram = ServidorTelegram.iniciar(0, CollectorFijo.BOT_TOKEN);
        apuntar(telegram);
        Juego.iniciar();
    }

    @AfterAll
    static void parar() { telegram.parar(); }

    static void apuntar(ServidorTelegram s) {
        System.setProperty("valtelin.telegram.api", "http://127.0.0.1:" + s.puerto());
        System.setProperty("valtelin.telegram.web", "http://127.0.0.1:" + s.puerto());
    }

    static int enviados() { return (int) Juego.salida().stream().filter("[al servidor] /is info"::equals).count(); }

    /** Entra a Gens (marcador) y comprueba que /is info sale justo tras los 5 s de gracia (contados desde el tick que ve el marcador). */
    static void entrarAGens() {
        // A blank scoreboard and one tick come first so the Gens title is a fresh change; clearing
        // the output starts enviados at zero.
        Juego.comando("marcador");
        Juego.ticks(1);
        Juego.limpiarSalida();
        Juego.comando("marcador §6§lGENS");
        // Nothing is sent after PRIMER_GRACIA ticks, and exactly one send happens on the next
        // tick.
        Juego.ticks(RecolectorIsla.PRIMER_GRACIA);
        assertEquals(0, enviados());
        Juego.ticks(1);
        assertEquals(1, enviados());
    }

    /** La respuesta de /is info y 1.6 s de silencio, que cierran la captura. */
    static void responder(String isla, String lider, String miembros) throws Exception {
        Juego.comando("chat GENS OP | Nombre: " + isla);
        Juego.comando("chat GENS OP | Líder: " + lider);
        Juego.comando("chat GENS OP | Tiempo de creación: 01/02/2025");
        Juego.comando("chat GENS OP | Miembros: " + miembros);
        // The capture closes on real-time silence, so the test sleeps past 1.6 s and then ticks
        // once.
        Thread.sleep(1600);
        Juego.ticks(1);
    }

    static void detectar(String nick, String isla, String lider, String miembros) throws Exception {
        Juego.comando("entrar " + nick);
        entrarAGens();
        responder(isla, lider, miembros);
        assertEquals(isla, RecolectorIsla.isla());
    }

    static void holograma(String id, int x, String dueno, String items) {
        Juego.comando("holograma " + id + " " + x + " 64 0 RECOLECTOR DE GENS\\nDueño: " + dueno
                + "\\nNivel de Recolector: 5\\nCapacidad de Items: " + items + " / 900,000\\nMultiplicador: 1.81x");
    }

    static boolean cuadro() {
        Juego.frame();
        // Checks the pixel two up and two left of the HUD corner with alpha masked off: with the
        // HUD at (10, 10), pixel (8, 8) decides.
        return (Juego.imagen().getRGB(ModConfig.hudRecolectorX - 2, ModConfig.hudRecolectorY - 2) & 0xFFFFFF) == RecolectorHud.BORDE;
    }

    /** Corre ciclos de CollectorCompartido hasta que su estado (la línea Telegram de la pestaña) empiece así. */
    static void esperarEstado(String inicio) throws Exception {
        // Runs up to 100 rounds of 20 ticks and 50 ms; the failure message shows the last state.
        for (int i = 0; i < 100 && !CollectorCompartido.estado().startsWith(inicio); i++) { Juego.ticks(20); Thread.sleep(50); }
        assertTrue(CollectorCompartido.estado().startsWith(inicio), CollectorCompartido.estado());
    }

    @Test
    void islaDetectadaSoloSiFiguraElNickYOlvidadaAlSalir() throws Exception {
        Juego.comando("entrar Yo");
        entrarAGens();
        Juego.comando("chat Pepe: hola");
        responder("MiIsla", "Ana", "- Ana - Beto");
        assertFalse(RecolectorIsla.activa());
        assertEquals("Tu nick no figura en la isla que mostró /is info", RecolectorIsla.estado());
        // Las líneas de /is info no llegan al chat; el resto sí.
        assertEquals(List.of("[chat] Pepe: hola"), Juego.salida().stream().filter(l -> l.startsWith("[chat]")).toList());

        entrarAGens();
        // The list has yo, so membership matches Yo regardless of case.
        responder("MiIsla", "Ana", "- Ana - yo - Beto");
        assertTrue(RecolectorIsla.activa());
        assertEquals("Ana", RecolectorIsla.lider());
        Juego.comando("salir");
        assertFalse(RecolectorIsla.activa());
    }

    @Test
    void sinRespuestaReintentaDosVecesYSeRinde() throws Exception {
        Juego.comando("entrar Yo");
        entrarAGens();
        // Each round waits past ESPERA_MS in real time, spends a tick to notice it, then
        // REINTENTO_GRACIA ticks to resend: sends go 2, then 3, then stay at 3, since two retries
        // is the limit.
        for (int intento = 1; intento <= 3; intento++) {
            Thread.sleep(RecolectorIsla.ESPERA_MS + 100);
            Juego.ticks(1);
            Juego.ticks(RecolectorIsla.REINTENTO_GRACIA);
            assertEquals(Math.min(intento + 1, 3), enviados());
        }
        assertEquals("No se pudo leer /is info (¿tienes isla?)", RecolectorIsla.estado());
    }

    @Test
    void hologramaPropioLlenaElCuadroElAjenoNoYLaPestanaLoOculta() throws Exception {
        detectar("Yo", "IslaHolo", "Yo", "- Yo");
        holograma("ajeno", 1, "OtraIsla", "5,000");
        Juego.ticks(20);
        assertFalse(cuadro());
        holograma("propio", 8, "IslaHolo", "327,149");
        Juego.ticks(20);
        assertTrue(cuadro());
        assertEquals(327_149, RecolectorHud.snapVivo("IslaHolo", "Yo", System.currentTimeMillis()).actual());
        // Pestaña Collector → "Mostrar el cuadro en pantalla".
        for (boolean visto : new boolean[]{false, true}) {
            // Each pass toggles the option once: it starts shown, so the first pass hides it and
            // the second shows it again.
            Juego.comando("tecla 79");
            Juego.ticks(1);
            Juego.comando("click 288 38");
            Juego.comando("click 480 66");
            Juego.comando("tecla 256");
            assertEquals(visto, ModConfig.mostrarHudRecolector);
            assertEquals(visto, cuadro());
        }
    }

    @Test
    void cuadroConItemsBarraRitmoTras20sLlenadoYMultiplicador() {
        RecolectorDatos d = new RecolectorDatos();
        String texto = "RECOLECTOR DE GENS\nDueño: MiIsla\nNivel de Recolector: 5\nCapacidad de Items: %,d / 900,000\nMultiplicador: 1.81x";
        long t = 1_000_000;
        for (int s = 0; s <= 20; s++) {
            // Checked before the reading at s = 19, when 19 readings span only 18 s, so there is
            // no rate yet.
            if (s == 19) assertTrue(RecolectorHud.lineas(d, t, null).contains("§eRitmo: §7calculando..."));
            d.leer(String.format(Locale.US, texto, 326_000 + 200 * s), t + 1000L * s);
        }
        // Twenty-one readings over 20 s add 4,000 items: 12,000 per minute and 720,000 per hour;
        // 330,000 of 900,000 is 36.7%, shown as 37%; 570,000 left at 12,000 per minute takes 47.5
        // min, shown as 47m 30s; and 12,000 / 1.81 ≈ 6,630 per minute base.
        List<String> l = RecolectorHud.lineas(d, t + 20_000, null);
        assertEquals("§eItems: §f330,000§7/§f900,000 §7(37%)", l.get(0));
        assertEquals(RecolectorDatos.barra(330_000 / 900_000.0), l.get(1));
        assertEquals("§eRitmo: §f12,000/min §7(720,000/h)", l.get(2));
        assertTrue(l.get(3).startsWith("§eLleno en: §a47m 30s §7(~"), l.get(3));
        assertEquals("§eMultiplicador: §f1.81x §7(base ≈ 6,630/min)", l.get(4));
        d.leer(String.format(Locale.US, texto, 900_000), t + 21_000);
        assertTrue(RecolectorHud.lineas(d, t + 21_000, null).contains("§c¡LLENO! §7Se pierde producción hasta que lo vacíes"));
    }

    @Test
    void quienVeElHologramaPublicaYElCompaneroLoLeePeroOtraIslaNo() throws Exception {
        // Yo publishes; Beto, on the same island, reads Yo's data and gets the box without the
        // hologram; Carla, on another island, gets nothing.
        detectar("Yo", "MiIsla", "Ana", "- Yo - Beto");
        holograma("propio", 3, "MiIsla", "327,149");
        esperarEstado("Compartiendo: publicado");

        detectar("Beto", "MiIsla", "Ana", "- Yo - Beto");
        esperarEstado("Leyendo lo que compartió Yo");
        assertEquals(327_149, RecolectorHud.remoto.actual());
        assertTrue(cuadro());

        detectar("Carla", "OtraIsla", "Carla", "- Carla");
        esperarEstado("Sin datos compartidos: Todavía");
        assertNull(RecolectorHud.remoto);
        assertFalse(cuadro());
    }

    @Test
    void tokenEquivocadoDaErrorYEsperaAntesDeVolverAProbar() throws Exception {
        ServidorTelegram otro = ServidorTelegram.iniciar(0, "123:otro-token");
        apuntar(otro);
        try {
            // Sin compartir hasta tener el holograma leído, así el primer ciclo publica (y no lee).
            ModConfig.collectorCompartir = false;
            detectar("Yo", "MiIsla", "Ana", "- Yo");
            holograma("propio", 3, "MiIsla", "327,149");
            Juego.ticks(40);
            ModConfig.collectorCompartir = true;
            esperarEstado("Error al publicar: Unauthorized");
            // Isla olvidada y vuelta a detectar sin holograma: sin la espera tras el error, ya leería.
            Juego.comando("quitar_holograma propio");
            entrarAGens();
            responder("MiIsla", "Ana", "- Ana");
            Juego.ticks(40);
            esperarEstado("Esperando a detectar tu isla");
            // Detected again, yet after more ticks and half a second it still waits: the pause
            // after the error holds.
            entrarAGens();
            responder("MiIsla", "Ana", "- Yo");
            Juego.ticks(40);
            Thread.sleep(500);
            Juego.ticks(40);
            assertEquals("Esperando a detectar tu isla (/is info)", CollectorCompartido.estado());
        } finally {
            ModConfig.collectorCompartir = true;
            apuntar(telegram);
            otro.parar();
        }
    }
}
