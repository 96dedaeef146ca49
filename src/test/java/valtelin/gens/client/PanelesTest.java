/*
 * Exercises the private and island panel and the transaction panel through Juego. Chat lines are
 * injected, then the tests read the captured output, the log files at Paneles.LOG_PRIVADOS and
 * Paneles.LOG_TRANSACCIONES, and pixels of rendered frames. No files are deleted, so log asserts
 * compare line counts before and after. Setup enters as Yo once, and all tests share ModConfig and
 * game state.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.juego.Juego;

/** Paneles de privados y transacciones, sus logs, el candado del /r y los cuadros de privados e isla, en el juego stand-in. */
class PanelesTest {

    @BeforeAll
    static void entrar() {
        Juego.iniciar();
        // afkSegundos is set far above any tick count run here, and both panel scales are set to
        // 1, so the pixel positions below assume unscaled panels.
        ModConfig.afkSegundos = 100_000;
        ModConfig.hudPanelPrivadoEscala = 1f;
        ModConfig.hudPanelTransaccionesEscala = 1f;
        Juego.comando("entrar Yo");
    }

    /**
     * Sends each line as server chat without running ticks, and returns only what those lines
     * produced.
     */
    static List<String> chat(String... lineas) {
        Juego.limpiarSalida();
        for (String l : lineas) Juego.comando("chat " + l);
        return Juego.salida();
    }

    /**
     * A missing log file counts as empty, so a first run starts from zero.
     */
    static List<String> log(Path p) throws Exception { return Files.exists(p) ? Files.readAllLines(p) : List.of(); }

    /**
     * Returns full ARGB, so callers add the alpha byte to border colours before comparing.
     */
    static int pixel(int x, int y) { Juego.frame(); return Juego.imagen().getRGB(x, y); }

    @Test
    void privadosEIslaVanAlPanelYUnClickEmpiezaLaRespuesta() throws Exception {
        ModConfig.panelPrivadoIslaActivo = true;
        ModConfig.logPrivadosActivo = true;
        int antes = log(Paneles.LOG_PRIVADOS).size();
        List<String> salida = chat("[Ana -> yo] hola", "[yo -> Ana] que tal", "[Isla] Carla: alguien?", "Pepe: buenas");
        // With the panel on, received and sent private lines and island chat stay out of the chat;
        // only the public line shows.
        assertEquals(List.of("[chat] Pepe: buenas"), salida);
        List<String> log = log(Paneles.LOG_PRIVADOS);
        // Three lines are logged and the public one is not; the last logged line ends with the
        // island message.
        assertEquals(antes + 3, log.size());
        assertTrue(log.get(log.size() - 1).endsWith(" [Isla] Carla: alguien?"), log.get(log.size() - 1));

        // El mensaje más nuevo es la última línea del panel, justo encima del campo del chat.
        Juego.comando("tecla 84");
        Juego.frame();
        // Key 84 (T) opens chat. The click 21 px above the bottom hits the newest row, Carla's
        // island line. Enter (257) then sends the typed text as /msg Carla.
        Juego.comando("click 340 " + (Juego.ALTO - 21));
        Juego.comando("teclear voy");
        Juego.limpiarSalida();
        Juego.comando("tecla 257");
        assertTrue(Juego.salida().contains("[al servidor] /msg Carla voy"), Juego.salida().toString());

        // Ocultos del chat, los privados recibidos en AFK se siguen guardando.
        Juego.comando("decir /chatafk");
        chat("[Dani -> yo] estas?");
        Juego.comando("decir /chatafk");
        // Dani's text stays in afkMensajesPorJugador after AFK is switched off again.
        assertEquals(List.of("estas?"), ValtelinGensClient.afkMensajesPorJugador.get("Dani"));

        ModConfig.panelPrivadoIslaActivo = false;
        // With the panel off, a private line goes back into the chat.
        assertEquals(List.of("[chat] [Ana -> yo] otra"), chat("[Ana -> yo] otra"));
        ModConfig.panelPrivadoIslaActivo = true;
    }

    @Test
    void elCandadoDelRDuraRTiempoSegundos() {
        ModConfig.rTiempoSegundos = 5;
        chat("[yo -> Ana] hola", "[Beto -> yo] ey");
        Juego.limpiarSalida();
        Juego.comando("decir /r dale");
        Juego.ticks(5 * 20 + 1);
        Juego.comando("decir /r dale");
        // Having just written to Ana, the first /r goes to Ana even though Beto wrote last. After
        // 5 s plus one tick the lock has lapsed, and /r goes out unchanged.
        assertEquals(List.of("[al servidor] /msg Ana dale", "[al servidor] /r dale"), Juego.salida());
    }

    @Test
    void cuadrosDePrivadosSinLeerYDeIsla() {
        ModConfig.mostrarHudPrivados = ModConfig.mostrarHudIsla = true;
        ModConfig.hudPrivadosX = 300; ModConfig.hudPrivadosY = 100; ModConfig.hudPrivadosEscala = 1f;
        ModConfig.hudIslaX = 300; ModConfig.hudIslaY = 200; ModConfig.hudIslaEscala = 1f;
        ModConfig.noLeidoExpiraMinutos = 1;
        // colorBordePorId is plain RGB; adding the alpha byte matches pixel's ARGB value.
        int privados = 0xFF000000 | HudPositionScreen.Region.colorBordePorId("privados");
        int isla = 0xFF000000 | HudPositionScreen.Region.colorBordePorId("isla");
        // Ver el chat deja todo leído.
        Juego.comando("tecla 84");
        Juego.frame();
        Juego.comando("tecla 256");
        // Opening and closing chat clears unread marks, so no private box is drawn at its corner
        // (298, 98).
        assertNotEquals(privados, pixel(298, 98));

        chat("[Ana -> yo] hola", "[Isla] Carla: alguien?");
        assertEquals(privados, pixel(298, 98));
        assertEquals(isla, pixel(298, 198));
        Juego.comando("tecla 290");  // F1: sin HUD
        assertNotEquals(privados, pixel(298, 98));
        assertNotEquals(isla, pixel(298, 198));
        Juego.comando("tecla 290");
        Juego.comando("tecla 84");
        Juego.frame();
        Juego.comando("tecla 256");
        assertNotEquals(privados, pixel(298, 98));
        // Viewing chat clears the private box but leaves the island box.
        assertEquals(isla, pixel(298, 198));

        // Sin abrir el chat, la marca se va a los noLeidoExpiraMinutos.
        chat("[Ana -> yo] sigues?");
        // noLeidoExpiraMinutos of 1 is 1200 ticks. At 1199 the box is still drawn, and one more
        // tick removes it.
        Juego.ticks(1199);
        assertEquals(privados, pixel(298, 98));
        Juego.ticks(1);
        assertNotEquals(privados, pixel(298, 98));
    }

    @Test
    void cadaSupresionOcultaSoloSuTipoYTodasVanAlLogYAlPanel() throws Exception {
        ModConfig.logTransaccionesActivo = true;
        ModConfig.panelTransaccionesActivo = true;
        String[][] tipos = {
                {"PAGO | Enviaste $1M a Ana", "PAGO | Recibiste $2.5M de Beto"},
                {"SELLWAND | Vendiste 1.2k items por $3.4M", "GENSCOLLECTOR | Vendiste 900 items por $1.1M"},
                {"TIENDA | Compraste 64x Diamante por $1.2M"},
                {"NOTA | Retiraste una nota de $1M", "NOTA | Canjeaste una nota de $500k"}};
        int antes = log(Paneles.LOG_TRANSACCIONES).size();
        // Each round turns on only the suppression flag for group k and sends all seven lines. A
        // line must show exactly when its group is not k.
        for (int k = 0; k < tipos.length; k++) {
            ModConfig.suprimirChatPagos = k == 0;
            ModConfig.suprimirChatGenscollector = k == 1;
            ModConfig.suprimirChatCompraTienda = k == 2;
            ModConfig.suprimirChatRetiros = k == 3;
            Juego.limpiarSalida();
            for (String[] t : tipos) for (String l : t) Juego.comando("chat " + l);
            for (int j = 0; j < tipos.length; j++)
                for (String l : tipos[j]) assertEquals(j != k, Juego.salida().contains("[chat] " + l), k + ": " + l);
        }
        // Four rounds of seven lines: every line is logged, hidden or not.
        assertEquals(antes + 4 * 7, log(Paneles.LOG_TRANSACCIONES).size());

        // El panel va al borde derecho, encima del campo del chat.
        int borde = 0xFF000000 | Paneles.BORDE_TRANSACCIONES;
        Juego.comando("tecla 84");
        // With chat open, the panel border sits at the right edge just above the chat field.
        assertEquals(borde, pixel(Juego.ANCHO - 5, Juego.ALTO - 20));
        ModConfig.panelTransaccionesActivo = false;
        // Turning the panel off removes it on the next frame; Escape then closes the chat.
        assertNotEquals(borde, pixel(Juego.ANCHO - 5, Juego.ALTO - 20));
        Juego.comando("tecla 256");
    }
}
