// Stand-in de Minecraft: GenericContainerScreen (cofre de 1 a 6 filas con el inventario del jugador debajo).
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    private final int filas;

    public class_476(class_1707 manejador, class_2561 titulo) {
        super(manejador, titulo);
        this.filas = manejador.filas();
        this.field_2779 = 114 + filas * 18;
    }

    @Override int[] posicion(int i) {
        int cofre = filas * 9;
        if (i < cofre) return new int[] {8 + i % 9 * 18, 18 + i / 9 * 18};
        int j = i - cofre;
        if (j < 27) return new int[] {8 + j % 9 * 18, filas * 18 + 31 + j / 9 * 18};
        return new int[] {8 + (j - 27) * 18, filas * 18 + 89};
    }
}
