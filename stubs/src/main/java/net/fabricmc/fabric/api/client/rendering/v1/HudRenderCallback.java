// Stand-in de Fabric API: dibujo del HUD, al final del HUD del juego.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(l -> (g, t) -> { for (HudRenderCallback o : l) o.onHudRender(g, t); });

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
