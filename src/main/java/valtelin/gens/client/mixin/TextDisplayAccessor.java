package valtelin.gens.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Acceso al texto de un TextDisplay (lectura de hologramas de tiendas). */
@Environment(EnvType.CLIENT)
@Mixin(class_8113.class_8123.class)
public interface TextDisplayAccessor {

    /**
     * Mixin supplies the body; calling it on a target instance cast to this interface invokes the
     * target method.
     */
    @Invoker("method_48915")
    class_2561 valtelinGens$getText();
}
