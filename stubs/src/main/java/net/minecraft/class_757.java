// Stand-in de Minecraft: GameRenderer; renderWorld pinta el cielo y los hologramas de texto vistos desde el jugador.
package net.minecraft;

import standin.juego.Juego;

public class class_757 {
    /** Stand-in: entidades dibujadas en el último fotograma (las que shouldRender dejó pasar). */
    public static int dibujadas;

    private final class_898 despachador;
    private final class_4604 frustum = new class_4604();

    public class_757(class_898 despachador) { this.despachador = despachador; }

    public void method_3188(class_9779 contador) {
        class_310 mc = class_310.method_1551();
        class_332 g = Juego.lienzo();
        int w = mc.method_22683().method_4486(), h = mc.method_22683().method_4502();
        g.method_25294(0, 0, w, h / 2, 0xFF78A7FF);
        g.method_25294(0, h / 2, w, h, 0xFF5A8F3C);
        class_746 p = mc.field_1724;
        if (mc.field_1687 == null || p == null) return;
        double ojoX = p.method_23317(), ojoY = p.method_23318() + 1.62, ojoZ = p.method_23321();
        double yaw = Math.toRadians(p.method_36454()), pitch = Math.toRadians(p.method_36455());
        // A fixed 70-degree vertical field of view, where Minecraft follows the player's FOV
        // setting.
        double focal = (h / 2.0) / Math.tan(Math.toRadians(35));
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!despachador.method_3950(e, frustum, ojoX, ojoY, ojoZ)) continue;
            dibujadas++;
            // Only text displays reach the screen, as flat labels; any other entity is counted and
            // skipped, where Minecraft renders it in 3D.
            if (!(e instanceof class_8113.class_8123 t) || t.method_48915() == null) continue;
            // Cámara: primero el yaw (0 = mirando a +Z, la derecha es -X), luego el pitch (positivo = abajo).
            double rx = e.method_23317() - ojoX, ry = e.method_23318() - ojoY, rz = e.method_23321() - ojoZ;
            double x1 = -rx * Math.cos(yaw) - rz * Math.sin(yaw);
            double z1 = -rx * Math.sin(yaw) + rz * Math.cos(yaw);
            double z2 = z1 * Math.cos(pitch) - ry * Math.sin(pitch);
            double y2 = ry * Math.cos(pitch) + z1 * Math.sin(pitch);
            if (z2 < 0.3) continue;
            int sx = (int) Math.round(w / 2.0 + x1 / z2 * focal), sy = (int) Math.round(h / 2.0 - y2 / z2 * focal);
            String[] lineas = class_5250.codigos(t.method_48915()).split("\n", -1);
            int y = sy - lineas.length * 10;
            for (String l : lineas) {
                int ancho = mc.field_1772.method_1727(l);
                g.method_25294(sx - ancho / 2 - 1, y - 1, sx + ancho / 2 + 1, y + 9, 0x40000000);
                g.method_51433(mc.field_1772, l, sx - ancho / 2, y, 0xFFFFFFFF, false);
                y += 10;
            }
        }
    }
}
