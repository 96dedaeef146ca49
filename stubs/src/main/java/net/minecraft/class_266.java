// Stand-in de Minecraft: ScoreboardObjective (solo su nombre visible).
package net.minecraft;

public class class_266 {
    private final class_2561 nombre;

    class_266(class_2561 nombre) { this.nombre = nombre; }

    public class_2561 method_1114() { return nombre; }
}
