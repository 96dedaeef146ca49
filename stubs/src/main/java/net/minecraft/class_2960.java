// Stand-in de Minecraft: Identifier (espacio de nombres + ruta).
package net.minecraft;

public final class class_2960 {
    private final String ns, ruta;

    private class_2960(String ns, String ruta) { this.ns = ns; this.ruta = ruta; }

    /**
     * Neither factory checks the characters of the namespace or path, unlike Minecraft, which
     * throws InvalidIdentifierException for an invalid identifier.
     */
    public static class_2960 method_60655(String ns, String ruta) { return new class_2960(ns, ruta); }

    /** "ns:ruta", o solo "ruta" (espacio "minecraft"). */
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, i), id.substring(i + 1));
    }

    public static class_2960 method_60656(String ruta) { return new class_2960("minecraft", ruta); }

    public String method_12832() { return ruta; }

    @Override public String toString() { return ns + ":" + ruta; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.ns.equals(ns) && i.ruta.equals(ruta); }
    @Override public int hashCode() { return ns.hashCode() * 31 + ruta.hashCode(); }
}
