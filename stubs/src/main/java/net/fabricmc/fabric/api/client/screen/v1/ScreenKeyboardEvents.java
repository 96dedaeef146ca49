// Stand-in de Fabric API: permitir (o no) una tecla en una pantalla, antes de que la pantalla la reciba.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11908;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {}

    private static final Map<class_437, Event<AllowKeyPress>> ALLOW_KEY = new WeakHashMap<>();

    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        return ALLOW_KEY.computeIfAbsent(screen, s -> new Event<>(l -> (p, k) -> {
            for (AllowKeyPress o : l) if (!o.allowKeyPress(p, k)) return false;
            return true;
        }));
    }

    static void reiniciar(class_437 screen) { ALLOW_KEY.remove(screen); }

    @FunctionalInterface
    public interface AllowKeyPress { boolean allowKeyPress(class_437 screen, class_11908 key); }
}
