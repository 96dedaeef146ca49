// Stand-in de Minecraft: DefaultedList (una lista normal).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> lista = new ArrayList<>();

    class_2371() {}

    @Override public E get(int i) { return lista.get(i); }
    /**
     * Unlike Minecraft's DefaultedList, which rejects null elements, set and add here accept null.
     */
    @Override public E set(int i, E e) { return lista.set(i, e); }
    @Override public void add(int i, E e) { lista.add(i, e); }
    @Override public E remove(int i) { return lista.remove(i); }
    @Override public int size() { return lista.size(); }
}
