package valtelin.gens.client;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import net.fabricmc.loader.api.FabricLoader;
import standin.juego.Juego;

/** Base de los tests que juegan: config y fotos de PVs nuevas, y cada test entra al server como "Yo". */
abstract class EnJuego {

    @BeforeAll
    static void iniciar() throws Exception {
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_config.json"));
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_pvs.json"));
        Juego.iniciar();
    }

    @BeforeEach
    void entrar() {
        Juego.comando("entrar Yo");
        Juego.ticks(1);
        Juego.limpiarSalida();
    }

    static boolean seVio(String linea) { return Juego.salida().contains(linea); }
}
