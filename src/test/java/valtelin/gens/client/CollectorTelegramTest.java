/*
 * Tests CollectorTelegram against a local Telegram stub, publishing and reading snapshots through
 * it. The test class starts one stub on a free port before all tests and stops it after them. Both
 * Telegram URL properties point at that stub for the whole class. Each test uses its own channel,
 * so messages from one test never reach another test's reads.
 */
package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.telegram.ServidorTelegram;

/** CollectorTelegram contra el Telegram de pruebas (stubs), en un puerto libre. */
class CollectorTelegramTest {
    static final String TOKEN = "123:token-bueno";
    /**
     * A group key: messages sealed under different keys in the same channel are read as separate
     * groups.
     */
    static final String CLAVE = "mi isla|hace 3 días";
    static ServidorTelegram srv;
    static String base;

    @BeforeAll
    static void arrancar() throws Exception {
        // Port 0 lets the stub pick any free port, and puerto() reports the port it actually got.
        srv = ServidorTelegram.iniciar(0, TOKEN);
        base = "http://127.0.0.1:" + srv.puerto();
        apuntar(base);
    }

    @AfterAll
    static void parar() {
        srv.parar();
        // Cleared so other tests in the same JVM don't keep reaching a stopped stub.
        System.clearProperty("valtelin.telegram.api");
        System.clearProperty("valtelin.telegram.web");
    }

    /**
     * Sets the API and web URLs to the same address; the dead-server test also uses this to point
     * at a closed port and back.
     */
    static void apuntar(String url) {
        System.setProperty("valtelin.telegram.api", url);
        System.setProperty("valtelin.telegram.web", url);
    }

    /**
     * Only actual and por vary, so two snaps built with the same arguments must compare equal for
     * the assertEquals checks below.
     */
    static RecolectorDatos.Snap snap(double actual, String por) {
        return new RecolectorDatos.Snap("Mi Isla", 1_700_000_000_000L, actual, 900_000, 2.5, 7, 12_340.5, por);
    }

    /** Publica un texto tal cual en el canal, como otro bot cualquiera. */
    static int enviarCrudo(String canal, String texto) throws Exception {
        // Posts a form-encoded sendMessage directly, without CollectorTelegram, and returns only
        // the HTTP status code.
        String cuerpo = "chat_id=" + URLEncoder.encode("@" + canal, StandardCharsets.UTF_8)
            + "&text=" + URLEncoder.encode(texto, StandardCharsets.UTF_8);
        HttpRequest req = HttpRequest.newBuilder(URI.create(base + "/bot" + TOKEN + "/sendMessage"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(cuerpo)).build();
        return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    @Test
    void publicaYLeeElMasNuevoSoloConLaClaveDelGrupo() {
        assertTrue(CollectorTelegram.leer("canal_a", CLAVE).error().startsWith("Todavía"));
        assertNull(CollectorTelegram.publicar(TOKEN, "canal_a", CLAVE, snap(1, "Ana")));
        // Otro grupo publica después en el mismo canal: no tapa el nuestro.
        assertNull(CollectorTelegram.publicar(TOKEN, "canal_a", "otra isla|ayer", snap(5, "Eva")));
        // The name with markup and quote characters checks that text comes back unchanged.
        assertNull(CollectorTelegram.publicar(TOKEN, "canal_a", CLAVE, snap(327_149, "Luis <&> 'x'")));

        CollectorTelegram.Lectura l = CollectorTelegram.leer("canal_a", CLAVE);
        assertNull(l.error());
        assertEquals(snap(327_149, "Luis <&> 'x'"), l.snap());
        // The other group still reads its own snap, even though ours was published later.
        assertEquals(snap(5, "Eva"), CollectorTelegram.leer("canal_a", "otra isla|ayer").snap());

        CollectorTelegram.Lectura ajena = CollectorTelegram.leer("canal_a", "tercera isla|hoy");
        assertNull(ajena.snap());
        assertTrue(ajena.error().startsWith("Todavía"), ajena.error());
    }

    @Test
    void tokenMaloNoPublicaNada() {
        // The stub rejects an unknown token with "Unauthorized", and nothing is stored, so a later
        // read still reports nothing yet.
        String err = CollectorTelegram.publicar("123:token-malo", "canal_b", CLAVE, snap(1, "Ana"));
        assertEquals("Unauthorized", err);
        assertTrue(CollectorTelegram.leer("canal_b", CLAVE).error().startsWith("Todavía"));
    }

    @Test
    void mensajeDelGrupoQueNoAbreONoEsUnSnap() throws Exception {
        byte[] clave = CollectorCripto.clave(CLAVE);
        String tag = CollectorCripto.etiqueta(clave);
        // The tag marks the message as this group's, but the text after it doesn't open, so the
        // read must fail with the "El mensaje" error rather than "Todavía".
        assertEquals(200, enviarCrudo("canal_c", tag + " AAAAroto-" + "x".repeat(60)));
        CollectorTelegram.Lectura l = CollectorTelegram.leer("canal_c", CLAVE);
        assertNull(l.snap());
        assertTrue(l.error().startsWith("El mensaje"), l.error());

        // Sellado con la clave buena, pero no es JSON de un Snap.
        assertEquals(200, enviarCrudo("canal_c", tag + " " + CollectorCripto.sellar(clave, "esto no es json")));
        assertTrue(CollectorTelegram.leer("canal_c", CLAVE).error().startsWith("El mensaje"));
    }

    @Test
    void sinServidorEsErrorDeRed() throws Exception {
        // Starting a stub and stopping it at once leaves a port where nothing is listening.
        ServidorTelegram muerto = ServidorTelegram.iniciar(0, TOKEN);
        String url = "http://127.0.0.1:" + muerto.puerto();
        muerto.parar();
        apuntar(url);
        try {
            String pub = CollectorTelegram.publicar(TOKEN, "canal_d", CLAVE, snap(1, "Ana"));
            CollectorTelegram.Lectura l = CollectorTelegram.leer("canal_d", CLAVE);
            assertNull(l.snap());
            for (String err : new String[]{pub, l.error()}) {
                assertNotNull(err);
                // A network failure must give a message that differs from both the nothing-yet
                // error and the unreadable-message error.
                assertFalse(err.startsWith("Todav") || err.startsWith("El mensaje"), err);
            }
        } finally {
            // Restored in finally, so later tests reach the live stub even when an assertion here
            // fails.
            apuntar(base);
        }
    }
}
