// Stand-in de Fabric API: los widgets de una pantalla; agregar uno a la lista lo dibuja y le pasa ratón y teclado.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {}

    public static List<class_339> getButtons(class_437 screen) { return screen.botones(); }
}
