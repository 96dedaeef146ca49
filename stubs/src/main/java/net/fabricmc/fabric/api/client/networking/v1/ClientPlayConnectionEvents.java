// Stand-in de Fabric API: entrar a un servidor y salir de él.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Unlike Fabric API, this stub has no INIT event, only JOIN and DISCONNECT.
 */
public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public static final Event<Join> JOIN = new Event<>(l -> (h, s, c) -> { for (Join o : l) o.onPlayReady(h, s, c); });
    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (h, c) -> { for (Disconnect o : l) o.onPlayDisconnect(h, c); });

    @FunctionalInterface
    public interface Join { void onPlayReady(class_634 handler, PacketSender sender, class_310 client); }

    @FunctionalInterface
    public interface Disconnect { void onPlayDisconnect(class_634 handler, class_310 client); }
}
