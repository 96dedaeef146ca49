// Stand-in de Minecraft: BossBarHud; render dibuja arriba el nombre (y la barra) de cada barra de jefe.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_337 {
    private final List<class_2561> barras = new CopyOnWriteArrayList<>();

    class_337() {}

    public void method_1796(class_332 g) {
        class_310 mc = class_310.method_1551();
        int centro = mc.method_22683().method_4486() / 2, y = 12;
        for (class_2561 b : barras) {
            g.method_25294(centro - 91, y, centro + 91, y + 5, 0xFFE84AE8);
            String s = class_5250.codigos(b);
            g.method_51433(mc.field_1772, s, centro - mc.field_1772.method_1727(s) / 2, y - 9, 0xFFFFFFFF, true);
            y += 19;
            if (y >= mc.method_22683().method_4502() / 3) break;
        }
    }

    /** Stand-in: el servidor añade una barra de jefe. */
    public void agregar(class_2561 nombre) { barras.add(nombre); }

    /** Stand-in: el servidor quita todas las barras. */
    public void limpiar() { barras.clear(); }
}
