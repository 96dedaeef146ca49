// Stand-in de Minecraft: SoundSystem; solo su enum PlayResult (resultado de SoundManager.play).
package net.minecraft;

public class class_1140 {
    private class_1140() {}

    /** Stand-in: no se conocen los nombres intermediary de las constantes; aquí solo hay una, "sonando". */
    public enum class_11518 { INICIADO }
}
