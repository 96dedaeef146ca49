// Stand-in de Minecraft: MinecraftClient (el cliente único); run() es el bucle del juego stand-in.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import standin.juego.Juego;

public class class_310 {
    private static class_310 instancia;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    private final class_1041 ventana = new class_1041();
    private final class_1144 sonidos = new class_1144();

    /** Stand-in: lo crea Juego.iniciar(), una vez. */
    public class_310() {
        if (instancia != null) throw new IllegalStateException("ya hay un cliente");
        instancia = this;
    }

    public static class_310 method_1551() { return instancia; }

    public class_1041 method_22683() { return ventana; }

    public class_1144 method_1483() { return sonidos; }

    public void method_1507(class_437 pantalla) {
        if (field_1755 != null) { ScreenEvents.remove(field_1755).invoker().onRemove(field_1755); field_1755.method_25432(); }
        field_1755 = pantalla;
        Juego.imprimir("[pantalla] " + (pantalla == null ? "ninguna" : nombre(pantalla.getClass())));
        if (pantalla != null) {
            ScreenEvents.reiniciar(pantalla);
            pantalla.method_25423(this, ventana.method_4486(), ventana.method_4502());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, pantalla, ventana.method_4486(), ventana.method_4502());
        }
    }

    /** El nombre simple de la clase (el de la clase de nivel superior si es anónima). */
    private static String nombre(Class<?> c) {
        String n = c.getName();
        return c.getSimpleName().isEmpty() ? n.substring(n.lastIndexOf('.') + 1) : c.getSimpleName();
    }

    public void method_1514() { Juego.bucle(); }
}
