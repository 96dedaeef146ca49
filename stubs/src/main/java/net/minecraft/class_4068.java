// Stand-in de Minecraft: Drawable.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_332 g, int ratonX, int ratonY, float delta);
}
