/*
 * Lists players muted by the local automod, each with remaining time, the quoted message and a
 * hand-drawn unmute button, inside a scrollable, clipped area. The order of names is fixed at
 * initialization from a locked copy of ValtelinGensClient.automodMuteados, while each frame copies
 * the map again to read fresh remaining ticks. Rendering records the rectangle of every visible
 * unmute button, and the click handler hit-tests against those rectangles, so clicks use the
 * positions of the last drawn frame. Unmuting removes the entry from the shared map and
 * reinitializes to rebuild the list and clamp the scroll again.
 */
package valtelin.gens.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Pantalla que lista los jugadores muteados por el automod local. Con el botón "Desmutear" se les saca el mute antes de que se les pase solo. */
@Environment(EnvType.CLIENT)
public class AutomodScreen extends class_437 {
    /**
     * Row height: name line at y+2, message line at y+14, and an 18-pixel button starting at y.
     */
    private static final int FILA_ALTO = 34;
    private static final int AREA_TOP = 26;

    private final class_437 parent;
    private final List<String> nicks = new ArrayList<>();
    /**
     * Scroll offset in pixels, kept between 0 and maxScroll().
     */
    private double scroll = 0;
    /**
     * Set in init to leave the bottom 32 pixels for the back button.
     */
    private int areaBottom;

    private final List<int[]> botonesDesmutear = new ArrayList<>(); // {x1, y1, x2, y2, indice}

    public AutomodScreen(class_437 parent) {
        super(class_2561.method_43470("Valtelin Gens - AutoMod"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        nicks.clear();
        Map<String, ValtelinGensClient.AutomodMute> copia;
        synchronized (ValtelinGensClient.automodMuteados) {
            copia = new LinkedHashMap<>(ValtelinGensClient.automodMuteados);
        }
        nicks.addAll(copia.keySet());
        areaBottom = field_22790 - 32;
        // Clamps again after the list shrinks, for example after an unmute, so the view never sits
        // past the new end.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));

        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), b -> method_25419())
                .method_46434(field_22789 / 2 - 60, field_22790 - 24, 120, 18).method_46431());
    }

    private int maxScroll() {
        // Cada jugador ocupa dos líneas: nick con tiempo restante y el mensaje.
        int total = nicks.size() * FILA_ALTO;
        int visible = areaBottom - AREA_TOP;
        return Math.max(0, total - visible);
    }

    private static String formatearRestante(int ticks) {
        // 20 ticks per second; 1250 ticks gives 62 s, shown as "1:02 restantes"; negative ticks
        // show 0:00.
        int seg = Math.max(0, ticks) / 20;
        int min = seg / 60;
        int s = seg % 60;
        return String.format("%d:%02d restantes", min, s);
    }

    private static String truncar(String s, int max) {
        // The cut keeps max - 3 characters plus "...", so a 70-character message with max 60
        // becomes 57 characters and the dots, 60 in all.
        return s.length() > max ? s.substring(0, max - 3) + "..." : s;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        String titulo = "§eJugadores auto-muteados" + (nicks.isEmpty() ? "" : " (" + nicks.size() + ")");
        ctx.method_25300(field_22793, titulo, field_22789 / 2, 8, 0xFFFFFFFF);

        botonesDesmutear.clear();

        if (nicks.isEmpty()) {
            ctx.method_25300(field_22793, "§7(nadie muteado ahora mismo)", field_22789 / 2, 28, 0xFFAAAAAA);
        } else {
            Map<String, ValtelinGensClient.AutomodMute> copia;
            synchronized (ValtelinGensClient.automodMuteados) {
                copia = new LinkedHashMap<>(ValtelinGensClient.automodMuteados);
            }
            // Clipping to the list band hides the parts of rows scrolled under the title or down
            // onto the back button.
            ctx.method_44379(0, AREA_TOP, field_22789, areaBottom);
            int y = AREA_TOP - (int) Math.round(scroll);
            for (int i = 0; i < nicks.size(); i++) {
                String nick = nicks.get(i);
                // Only rows overlapping the area are drawn and get a clickable rectangle.
                if (y + FILA_ALTO >= AREA_TOP && y <= areaBottom) {
                    ValtelinGensClient.AutomodMute m = copia.get(nick);
                    // A name taken at init may have left the map since then; it still gets a row
                    // with zero time and an empty message until the next init.
                    String tiempo = m != null ? formatearRestante(m.ticksRestantes) : "0:00 restantes";
                    String mensaje = m != null ? m.mensaje : "";

                    ctx.method_51433(field_22793, "§e" + nick + " §7- " + tiempo,
                            field_22789 / 2 - 130, y + 2, 0xFFFFFFFF, true);
                    ctx.method_51433(field_22793, "§7\"" + truncar(mensaje, 60) + "\"",
                            field_22789 / 2 - 130, y + 14, 0xFFAAAAAA, true);

                    int bx1 = field_22789 / 2 + 60, by1 = y, bx2 = bx1 + 100, by2 = y + 18;
                    boolean hover = mouseX >= bx1 && mouseX < bx2 && mouseY >= by1 && mouseY < by2
                            && mouseY >= AREA_TOP && mouseY <= areaBottom;
                    ctx.method_25294(bx1, by1, bx2, by2, hover ? 0xFF6B6B6B : 0xFF3C3C3C);
                    ctx.method_25300(field_22793, "Desmutear", (bx1 + bx2) / 2, by1 + 5, 0xFFFFFFFF);
                    botonesDesmutear.add(new int[]{bx1, by1, bx2, by2, i});
                }
                y += FILA_ALTO;
            }
            ctx.method_44380();

            int maxScroll = maxScroll();
            if (maxScroll > 0) {
                int barX = field_22789 / 2 + 172;
                int trackAlto = areaBottom - AREA_TOP;
                ctx.method_25294(barX, AREA_TOP, barX + 4, areaBottom, 0x33FFFFFF);
                // Thumb length follows the visible share of the content and is never below 20;
                // with trackAlto 182 and maxScroll 158 it is 182*182/340 = 97 pixels.
                int thumbAlto = Math.max(20, trackAlto * trackAlto / (trackAlto + maxScroll));
                int thumbY = AREA_TOP + (int) Math.round((trackAlto - thumbAlto) * (scroll / maxScroll));
                ctx.method_25294(barX, thumbY, barX + 4, thumbY + thumbAlto, 0x99FFFFFF);
            }
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // Each wheel notch moves 51 pixels; the event is consumed only when the list
            // overflows.
            scroll = Math.max(0, Math.min(scroll - scrollY * 17 * 3, maxScroll));
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (int[] b : botonesDesmutear) {
            // Like the hover, only the part inside the clipped list area takes the click.
            if (click.comp_4798() >= b[0] && click.comp_4798() < b[2] && click.comp_4799() >= b[1]
                    && click.comp_4799() < b[3] && click.comp_4799() >= AREA_TOP && click.comp_4799() <= areaBottom) {
                int idx = b[4];
                // The index is checked again because nicks can change between the frame that
                // recorded the rectangle and this click.
                if (idx >= 0 && idx < nicks.size()) {
                    String nick = nicks.get(idx);
                    synchronized (ValtelinGensClient.automodMuteados) {
                        ValtelinGensClient.automodMuteados.remove(nick);
                    }
                    method_25426(); // refresca la lista
                }
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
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
