package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import standin.juego.Juego;

/** Lo que persiste: el menú (la tecla lo abre, cada pestaña se dibuja, "Guardar y cerrar" guarda) y las fotos de las PVs. */
class ConfigScreenTest {
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_config.json");

    @BeforeAll
    static void iniciar() throws Exception {
        Files.deleteIfExists(CONFIG);
        Files.writeString(CONFIG.resolveSibling("valtelin_gens_pvs.json"),
                "{\"4\": [{\"id\": \"minecraft:gold_ingot\", \"n\": 7, \"nombre\": \"Oro\"}, null]}");
        Juego.iniciar();
        Juego.comando("entrar Yo");
    }

    @Test
    void laTeclaAbreElMenuYGuardarYCerrarEscribeLaConfig() throws Exception {
        // El primer arranque escribe los valores por defecto.
        assertTrue(Files.readString(CONFIG).contains("\"mutearVip\": false"));
        Juego.comando("chat Pepe: " + "M".repeat(90));
        Juego.comando("tecla 79");
        Juego.ticks(1);
        assertInstanceOf(ConfigScreen.class, class_310.method_1551().field_1755);
        // Cada pestaña (dos filas de botones de 60 px) se arma y se dibuja sin fallar.
        for (int i = 12; i >= 0; i--) {
            Juego.comando("click " + (15 + (i % 7) * 62) + " " + (15 + (i / 7) * 20));
            Juego.frame();
        }
        // Pestaña Chat: "Mutear VIPs en chat global" (columna 2, cuarto renglón).
        Juego.comando("click 508 136");
        // Pestaña Automute: la casilla destildada sigue así tras "Elegir mensajes a bloquear", donde el
        // mensaje largo se corta antes de su botón (nada claro entre las dos columnas).
        Juego.comando("click 263 15");
        Juego.comando("click 355 61");
        Juego.comando("click 400 115");
        hueco();
        // Lo mismo con un sonido largo en "Elegir sonidos a mutear" (pestaña Sonidos).
        Juego.comando("tecla 256");
        Juego.comando("sonido entity.generic." + "x".repeat(90));
        Juego.comando("click 350 15");
        Juego.comando("click 400 95");
        hueco();
        Juego.comando("tecla 256");
        Juego.comando("click 480 524");
        assertNull(class_310.method_1551().field_1755);
        assertTrue(Files.readString(CONFIG).contains("\"mutearVip\": true"));
        // Un reinicio lee lo guardado.
        ModConfig.mutearVip = false;
        ModConfig.load();
        assertTrue(ModConfig.mutearVip);
        assertFalse(ModConfig.mutearPromocionTienda);
        ModConfig.mutearPromocionTienda = true;
    }

    private static void hueco() {
        Juego.frame();
        for (int x = 472; x < 488; x++) for (int y = 34; y < 68; y++) assertTrue((Juego.imagen().getRGB(x, y) & 0xFF) < 0x80);
    }

    @Test
    void lasFotosDeLasPvsGuardadasSeCarganAlArrancar() {
        var foto = ValtelinGensClient.fotosPvs.get(4);
        assertEquals("Oro", foto.get(0).nombre());
        assertEquals(7, foto.get(0).pila().method_7947());
        assertTrue(foto.get(1).pila().method_7960());
    }
}
