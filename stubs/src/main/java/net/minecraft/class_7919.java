// Stand-in de Minecraft: Tooltip (un texto que se muestra al pasar el ratón).
package net.minecraft;

public final class class_7919 {
    final class_2561 texto;

    private class_7919(class_2561 texto) { this.texto = texto; }

    public static class_7919 method_47407(class_2561 texto) { return new class_7919(texto); }
}
