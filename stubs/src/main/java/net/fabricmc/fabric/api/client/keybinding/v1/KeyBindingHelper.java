// Stand-in de Fabric API: registra teclas propias; el juego stand-in las lee de REGISTRADAS.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static final List<class_304> REGISTRADAS = new CopyOnWriteArrayList<>();

    public static class_304 registerKeyBinding(class_304 tecla) {
        REGISTRADAS.add(tecla);
        return tecla;
    }
}
