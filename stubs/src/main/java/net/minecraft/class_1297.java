// Stand-in de Minecraft: Entity (posición, orientación y nombre).
package net.minecraft;

public abstract class class_1297 {
    private final String nombre;
    private double x, y, z;
    private float yaw, pitch;

    protected class_1297(String nombre, double x, double y, double z) {
        this.nombre = nombre; this.x = x; this.y = y; this.z = z;
    }

    public class_2561 method_5477() { return class_2561.method_43470(nombre); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }

    public double method_5858(class_1297 otra) {
        double dx = x - otra.x, dy = y - otra.y, dz = z - otra.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Stand-in: coloca la entidad (lo que hace el servidor al moverla). */
    public void colocar(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Stand-in: orienta la entidad (yaw y pitch en grados). */
    public void girar(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
}
