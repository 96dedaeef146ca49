// Stand-in de Fabric API: un evento con sus oyentes en orden de registro; invoker() los llama a todos.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> oyentes = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code fabrica} arma el invoker a partir de la lista viva de oyentes. */
    public Event(Function<List<T>, T> fabrica) { this.invoker = fabrica.apply(oyentes); }

    public void register(T oyente) { oyentes.add(oyente); }

    public T invoker() { return invoker; }
}
