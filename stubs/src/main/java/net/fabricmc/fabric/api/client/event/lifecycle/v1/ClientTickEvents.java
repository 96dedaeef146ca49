// Stand-in de Fabric API: fin de cada tick del cliente.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> c -> { for (EndTick o : l) o.onEndTick(c); });

    @FunctionalInterface
    public interface EndTick { void onEndTick(class_310 client); }
}
