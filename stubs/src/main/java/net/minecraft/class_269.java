// Stand-in de Minecraft: Scoreboard (solo el objetivo de cada hueco de pantalla).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> huecos = new EnumMap<>(class_8646.class);

    class_269() {}

    public class_266 method_1189(class_8646 hueco) { return huecos.get(hueco); }

    /** Stand-in: el servidor muestra (o quita, con null) un objetivo con ese nombre visible. */
    public void mostrar(class_8646 hueco, class_2561 nombre) {
        if (nombre == null) huecos.remove(hueco); else huecos.put(hueco, new class_266(nombre));
    }
}
