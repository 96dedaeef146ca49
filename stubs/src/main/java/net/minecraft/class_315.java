// Stand-in de Minecraft: GameOptions (HUD oculto con F1 y el límite de FPS).
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    private final class_7172<Integer> maxFps = new class_7172<>("maxFps", 120);

    class_315() {}

    public class_7172<Integer> method_42524() { return maxFps; }
}
