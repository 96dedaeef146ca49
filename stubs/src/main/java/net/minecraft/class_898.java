// Stand-in de Minecraft: EntityRenderDispatcher; shouldRender dice siempre que sí (el mod lo corta con un mixin).
package net.minecraft;

public class class_898 {
    public class_898() {}

    public boolean method_3950(class_1297 entidad, class_4604 frustum, double camX, double camY, double camZ) { return true; }
}
