// Stand-in de Minecraft: Click (evento de ratón de 1.21.9).
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
    public int method_74245() { return comp_4800.comp_4801(); }
}
