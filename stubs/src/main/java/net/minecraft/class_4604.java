// Stand-in de Minecraft: Frustum (aquí lo abarca todo).
package net.minecraft;

public class class_4604 {
    public class_4604() {}
}
