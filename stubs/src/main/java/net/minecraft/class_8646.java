// Stand-in de Minecraft: ScoreboardDisplaySlot (solo SIDEBAR).
package net.minecraft;

public enum class_8646 { field_45157 }
