// Stand-in de Minecraft: KeyInput (tecla, scancode y modificadores; los dos últimos derivados del orden).
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {}
