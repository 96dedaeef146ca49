// Stand-in de Minecraft: SimpleOption; un cambio de valor sale como "[opcion] <clave> = N".
package net.minecraft;

import java.util.Objects;

import standin.juego.Juego;

public final class class_7172<T> {
    private final String clave;
    private T valor;

    class_7172(String clave, T valor) { this.clave = clave; this.valor = valor; }

    public T method_41753() { return valor; }

    public void method_41748(T nuevo) {
        if (Objects.equals(valor, nuevo)) return;
        valor = nuevo;
        Juego.imprimir("[opcion] " + clave + " = " + nuevo);
    }
}
