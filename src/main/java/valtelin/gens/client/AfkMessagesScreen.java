/*
 * Shows the messages stored in ValtelinGensClient.afkMensajesPorJugador as one yellow header per
 * sender followed by that sender's messages. Initialization copies the shared map under its lock
 * into a flat list of preformatted lines, and rendering only reads that list, so new messages
 * appear only after the screen is initialized again. The clear button empties the shared map and
 * reinitializes, and closing returns to the screen it was opened from.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Pantalla que lista los mensajes recibidos mientras estabas en AFK, agrupados por el jugador que los mandó. */
@Environment(EnvType.CLIENT)
public class AfkMessagesScreen extends class_437 {
    /**
     * Vertical pixel step between consecutive lines.
     */
    private static final int FILA_ALTO = 12;

    private final class_437 parent;
    private final List<String> lineas = new ArrayList<>();

    public AfkMessagesScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - Mensajes AFK"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Widgets and lines are both reset first, so running this again after clearing does not
        // stack duplicate buttons or keep old lines.
        method_37067();
        lineas.clear();
        Map<String, List<String>> datos;
        // Copying under the lock lets the loops below run on a private snapshot instead of the
        // shared map.
        synchronized (ValtelinGensClient.afkMensajesPorJugador) {
            datos = new LinkedHashMap<>(ValtelinGensClient.afkMensajesPorJugador);
        }
        for (Map.Entry<String, List<String>> e : datos.entrySet()) {
            lineas.add("§e" + e.getKey() + "§7:");
            for (String m : e.getValue()) {
                lineas.add("  §f» " + m);
            }
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Limpiar"), b -> {
            synchronized (ValtelinGensClient.afkMensajesPorJugador) {
                ValtelinGensClient.afkMensajesPorJugador.clear();
            }
            method_25426();
        }).method_46434(field_22789 / 2 - 130, field_22790 - 24, 120, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), b -> method_25419())
                .method_46434(field_22789 / 2 + 10, field_22790 - 24, 120, 18).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        ctx.method_25300(field_22793, "§eMensajes recibidos en AFK", field_22789 / 2, 8, 0xFFFFFFFF);

        int startY = 28;
        if (lineas.isEmpty()) {
            ctx.method_51433(field_22793, "§7(no hay mensajes guardados)",
                    field_22789 / 2 - 130, startY, 0xFFAAAAAA, true);
        } else {
            for (int i = 0; i < lineas.size(); i++) {
                int fy = startY + i * FILA_ALTO;
                // Lines stop above the bottom 40 pixels so they stay clear of the buttons at
                // height - 24; with height 240 the limit is 200, so indices 0 to 14 (y 28 to 196)
                // are drawn and index 15 (y 208) becomes the overflow notice.
                if (fy > field_22790 - 40) {
                    ctx.method_51433(field_22793, "§7... y más (limpiá para ver los siguientes)",
                            field_22789 / 2 - 130, fy, 0xFFAAAAAA, true);
                    break;
                }
                ctx.method_51433(field_22793, lineas.get(i), field_22789 / 2 - 130, fy, 0xFFFFFFFF, true);
            }
        }
        // Called last so the buttons draw over the background fill and the text.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
