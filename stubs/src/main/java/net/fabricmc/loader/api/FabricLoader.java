// Stand-in de Fabric Loader: solo getInstance y getConfigDir (carpeta config/ dentro de la del juego).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCIA = new FabricLoader();
    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCIA; }

    /** La carpeta del juego sale de la propiedad "standin.dirJuego" (el --gameDir del Main), por defecto "run". */
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("standin.dirJuego", "run")).resolve("config");
        try { return Files.createDirectories(dir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
