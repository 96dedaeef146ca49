// Stand-in de Minecraft: Window, de 960x540 escalados.
package net.minecraft;

public class class_1041 {
    class_1041() {}

    public int method_4486() { return 960; }

    public int method_4502() { return 540; }
}
