// Stand-in de Fabric API: permitir (o no) un click en una pantalla, antes de que la pantalla lo reciba.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    private static final Map<class_437, Event<AllowMouseClick>> ALLOW_CLICK = new WeakHashMap<>();

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return ALLOW_CLICK.computeIfAbsent(screen, s -> new Event<>(l -> (p, c) -> {
            for (AllowMouseClick o : l) if (!o.allowMouseClick(p, c)) return false;
            return true;
        }));
    }

    static void reiniciar(class_437 screen) { ALLOW_CLICK.remove(screen); }

    @FunctionalInterface
    public interface AllowMouseClick { boolean allowMouseClick(class_437 screen, class_11909 click); }
}
