// Stand-in de Fabric API: comandos y mensajes que el cliente manda al servidor.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Fabric API also has MODIFY_CHAT, CHAT, COMMAND and the canceled events, but this stub has only
 * these three.
 */
public final class ClientSendMessageEvents {
    private ClientSendMessageEvents() {}

    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(l -> c -> {
        for (AllowCommand a : l) if (!a.allowSendCommandMessage(c)) return false;
        return true;
    });
    public static final Event<ModifyCommand> MODIFY_COMMAND = new Event<>(l -> c -> {
        for (ModifyCommand a : l) c = a.modifySendCommandMessage(c);
        return c;
    });
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(l -> m -> {
        for (AllowChat a : l) if (!a.allowSendChatMessage(m)) return false;
        return true;
    });

    @FunctionalInterface
    public interface AllowCommand { boolean allowSendCommandMessage(String command); }

    @FunctionalInterface
    public interface ModifyCommand { String modifySendCommandMessage(String command); }

    @FunctionalInterface
    public interface AllowChat { boolean allowSendChatMessage(String message); }
}
