// Stand-in de Minecraft: ChatHud; cada mensaje añadido sale como "[chat] ..." y queda en el historial.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.juego.Juego;

public class class_338 {
    private final List<class_2561> mensajes = new ArrayList<>();

    class_338() {}

    public void method_1812(class_2561 mensaje) {
        mensajes.add(mensaje);
        Juego.imprimir("[chat] " + mensaje.getString());
    }

    /** Stand-in: las últimas {@code n} líneas (con códigos §), la más vieja primero. */
    public List<String> ultimas(int n) {
        List<String> out = new ArrayList<>();
        for (class_2561 m : mensajes.subList(Math.max(0, mensajes.size() - n), mensajes.size()))
            out.addAll(List.of(class_5250.codigos(m).split("\n")));
        return out.subList(Math.max(0, out.size() - n), out.size());
    }
}
