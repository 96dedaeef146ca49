// Stand-in de Fabric API: mensajes del juego (chat del servidor) recibidos por el cliente.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    /** Basta un false para que la línea no llegue al chat. */
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(l -> (m, o) -> {
        for (AllowGame a : l) if (!a.allowReceiveGameMessage(m, o)) return false;
        return true;
    });
    public static final Event<ModifyGame> MODIFY_GAME = new Event<>(l -> (m, o) -> {
        for (ModifyGame a : l) m = a.modifyReceivedGameMessage(m, o);
        return m;
    });

    @FunctionalInterface
    public interface AllowGame { boolean allowReceiveGameMessage(class_2561 message, boolean overlay); }

    @FunctionalInterface
    public interface ModifyGame { class_2561 modifyReceivedGameMessage(class_2561 message, boolean overlay); }
}
