// Stand-in de Minecraft: Registry (ids -> valores).
package net.minecraft;

import java.util.Set;

public interface class_2378<T> {
    Set<class_2960> method_10235();

    T method_10223(class_2960 id);

    class_2960 method_10221(T valor);
}
