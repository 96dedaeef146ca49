// Stand-in de Minecraft: la clase principal del cliente; arranca el juego stand-in y su bucle.
package net.minecraft.client.main;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_310;
import standin.juego.Juego;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        String dir = "run";
        // Only --gameDir is read, defaulting to run; Minecraft's Main parses many more options.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) dir = args[i + 1];
        System.setProperty("standin.dirJuego", dir);
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Juego.iniciar();
        class_310.method_1551().method_1514();
        System.out.flush();
        System.exit(0);
    }
}
