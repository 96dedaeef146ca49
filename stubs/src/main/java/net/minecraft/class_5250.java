// Stand-in de Minecraft: MutableText (texto literal con formatos y textos añadidos).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String contenido;
    private final List<class_124> formatos = new ArrayList<>();
    private final List<class_2561> hermanos = new ArrayList<>();

    class_5250(String contenido) { this.contenido = contenido; }

    public class_5250 method_10852(class_2561 texto) { hermanos.add(texto); return this; }

    public class_5250 method_27693(String texto) { return method_10852(class_2561.method_43470(texto)); }

    /**
     * Formats pile up in a list here; Minecraft merges each into the text's style, where a later
     * color replaces an earlier one.
     */
    public class_5250 method_27692(class_124 formato) { formatos.add(formato); return this; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(contenido);
        for (class_2561 h : hermanos) sb.append(h.getString());
        return sb.toString();
    }

    @Override public String toString() { return "literal{" + getString() + "}"; }

    /** Texto con códigos § para dibujarlo: cada trozo empieza con §r y el estilo heredado (color antes que negrita). */
    static String codigos(class_2561 t) { return codigos(t, ""); }

    private static String codigos(class_2561 t, String heredado) {
        if (!(t instanceof class_5250 m)) return "§r" + heredado + t.getString();
        StringBuilder pre = new StringBuilder(heredado);
        for (class_124 f : m.formatos) if (f.esColor()) pre.append(f);
        for (class_124 f : m.formatos) if (!f.esColor()) pre.append(f);
        StringBuilder sb = new StringBuilder("§r").append(pre).append(m.contenido);
        for (class_2561 h : m.hermanos) sb.append(codigos(h, pre.toString()));
        return sb.toString();
    }
}
