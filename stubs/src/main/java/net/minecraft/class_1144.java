// Stand-in de Minecraft: SoundManager; reproducir un sonido imprime "[sonido] <id>".
package net.minecraft;

import standin.juego.Juego;

public class class_1144 {
    class_1144() {}

    public class_1140.class_11518 method_4873(class_1113 sonido) {
        Juego.imprimir("[sonido] " + sonido.method_4775());
        return class_1140.class_11518.INICIADO;
    }
}
