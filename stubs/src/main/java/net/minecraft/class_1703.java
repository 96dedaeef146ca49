// Stand-in de Minecraft: ScreenHandler (las casillas de una pantalla de inventario).
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = new class_2371<>();

    protected class_1703() {}
}
