// Stand-in de Minecraft: GenericContainerScreenHandler (filas*9 casillas del cofre y luego las 36 del jugador).
package net.minecraft;

public class class_1707 extends class_1703 {
    private final int filas;

    public class_1707(int filas) {
        this.filas = filas;
        for (int i = 0; i < filas * 9 + 36; i++) field_7761.add(new class_1735());
    }

    int filas() { return filas; }
}
