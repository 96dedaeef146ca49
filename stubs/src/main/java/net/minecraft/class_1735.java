// Stand-in de Minecraft: Slot (una casilla con su pila).
package net.minecraft;

public class class_1735 {
    private class_1799 pila = class_1799.field_8037;

    class_1735() {}

    public class_1799 method_7677() { return pila; }

    /** Stand-in: el servidor pone una pila en la casilla. */
    public void poner(class_1799 pila) { this.pila = pila == null ? class_1799.field_8037 : pila; }
}
