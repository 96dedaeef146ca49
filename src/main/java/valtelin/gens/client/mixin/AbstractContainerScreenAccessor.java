package valtelin.gens.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Permite leer los campos (protegidos) de posicion y tamano de las pantallas de inventario.
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {

    /**
     * Generated getter for a protected field. The valtelinGens$ prefix keeps it from clashing with
     * other mods' accessors on the same class.
     */
    @Accessor("field_2776")
    int valtelinGens$getLeftPos();

    @Accessor("field_2800")
    int valtelinGens$getTopPos();

    /**
     * The width and height pair with the left and top positions to give the screen's on-screen
     * rectangle.
     */
    @Accessor("field_2792")
    int valtelinGens$getImageWidth();

    @Accessor("field_2779")
    int valtelinGens$getImageHeight();
}
