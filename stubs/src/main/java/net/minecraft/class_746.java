// Stand-in de Minecraft: ClientPlayerEntity (el jugador propio, con su conexión).
package net.minecraft;

public class class_746 extends class_1297 {
    public final class_634 field_3944;

    public class_746(String nick, class_634 conexion) { super(nick, 0, 64, 0); this.field_3944 = conexion; }
}
