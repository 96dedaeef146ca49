// Stand-in de Fabric API: eventos de pantalla (tras init, tras dibujar cada pantalla y al quitarla).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (c, s, w, h) -> { for (AfterInit o : l) o.afterInit(c, s, w, h); });

    /** Como en Fabric, los eventos por pantalla se vacían cada vez que la pantalla se inicia. */
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>(l -> (p, g, x, y, d) -> { for (AfterRender o : l) o.afterRender(p, g, x, y, d); }));
    }

    private static final Map<class_437, Event<Remove>> REMOVE = new WeakHashMap<>();

    public static Event<Remove> remove(class_437 screen) {
        return REMOVE.computeIfAbsent(screen, s -> new Event<>(l -> p -> { for (Remove o : l) o.onRemove(p); }));
    }

    /** Lo llama el juego stand-in antes de cada init de la pantalla. */
    public static void reiniciar(class_437 screen) {
        AFTER_RENDER.remove(screen);
        REMOVE.remove(screen);
        ScreenKeyboardEvents.reiniciar(screen);
        ScreenMouseEvents.reiniciar(screen);
    }

    @FunctionalInterface
    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }

    @FunctionalInterface
    public interface AfterRender { void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    @FunctionalInterface
    public interface Remove { void onRemove(class_437 screen); }
}
