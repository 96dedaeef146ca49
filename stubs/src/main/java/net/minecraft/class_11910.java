// Stand-in de Minecraft: MouseInput (botón y modificadores; comp_4802 derivado del orden).
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) {}
