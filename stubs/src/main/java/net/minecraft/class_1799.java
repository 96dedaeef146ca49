// Stand-in de Minecraft: ItemStack (item, cantidad y, si tiene, nombre propio).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656("air")), 0);

    private final class_1792 item;
    private final int cantidad;
    private class_2561 nombrePropio;

    public class_1799(class_1935 item, int cantidad) { this.item = item.method_8389(); this.cantidad = cantidad; }

    public class_1792 method_7909() { return method_7960() ? field_8037.item : item; }

    public class_2561 method_7964() {
        // Unlike Minecraft, which uses the item's translated name, the stub builds the name from
        // the id's path.
        return nombrePropio != null ? nombrePropio : class_2561.method_43470(item.nombre());
    }

    public int method_7947() { return method_7960() ? 0 : cantidad; }

    public boolean method_7960() { return cantidad <= 0 || item.id().equals(class_2960.method_60656("air")); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, cantidad);
        c.nombrePropio = nombrePropio;
        return c;
    }

    /** Stand-in: el nombre propio (en el juego real, el componente CUSTOM_NAME). */
    public class_1799 ponerNombre(class_2561 nombre) { nombrePropio = nombre; return this; }

    @Override public String toString() { return cantidad + " " + item; }
}
