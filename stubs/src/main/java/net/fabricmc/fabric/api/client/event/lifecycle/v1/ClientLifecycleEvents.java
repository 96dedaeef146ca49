// Stand-in de Fabric API: el cliente se está cerrando.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Fabric API also has CLIENT_STARTED, but this stub doesn't.
 */
public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {}

    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(l -> c -> { for (ClientStopping o : l) o.onClientStopping(c); });

    @FunctionalInterface
    public interface ClientStopping { void onClientStopping(class_310 client); }
}
