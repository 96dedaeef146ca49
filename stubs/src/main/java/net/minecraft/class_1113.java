// Stand-in de Minecraft: SoundInstance.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();
}
