// Stand-in de Minecraft: ParentElement (un Element con hijos; la lógica vive en Screen).
package net.minecraft;

public interface class_4069 extends class_364 {
    void method_25395(class_364 hijo);
}
