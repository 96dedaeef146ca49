// Stand-in de Minecraft: CharInput (carácter y modificadores; comp_4794 derivado del orden).
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {}
