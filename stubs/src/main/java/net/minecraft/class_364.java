// Stand-in de Minecraft: Element (lo que recibe ratón y teclado); por defecto no toma nada.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doble) { return false; }
    default boolean method_25406(class_11909 click) { return false; }
    default boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    default boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }
    default boolean method_25404(class_11908 tecla) { return false; }
    default boolean method_25400(class_11905 caracter) { return false; }
    default void method_25365(boolean enfocado) {}
    default boolean method_25370() { return false; }
}
