// Stand-in de Minecraft: PositionedSoundInstance (un sonido "master", sin posición).
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;

    private class_1109(class_2960 id) { this.id = id; }

    public static class_1109 method_4758(class_3414 sonido, float tono) { return new class_1109(sonido.id); }

    @Override public class_2960 method_4775() { return id; }
}
