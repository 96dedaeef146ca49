// Stand-in de Minecraft: World (solo su marcador).
package net.minecraft;

public abstract class class_1937 {
    private final class_269 marcador = new class_269();

    public class_269 method_8428() { return marcador; }
}
