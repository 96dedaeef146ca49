// Stand-in de Minecraft: ClientWorld (las entidades que el cliente conoce).
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    private final List<class_1297> entidades = new CopyOnWriteArrayList<>();

    public class_638() {}

    public Iterable<class_1297> method_18112() { return entidades; }

    /** Stand-in: aparece una entidad. */
    public void agregar(class_1297 e) { entidades.add(e); }

    /** Stand-in: desaparece una entidad. */
    public void quitar(class_1297 e) { entidades.remove(e); }
}
