package valtelin.gens.client.mixin;

import valtelin.gens.client.HologramaFiltro;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Cancela el render de las entidades que {@link HologramaFiltro} indica ocultar. */
@Environment(EnvType.CLIENT)
@Mixin(value = class_898.class, priority = 900)
public class EntityRenderDispatcherMixin {

    // require=0: si el método no existiera, el mod sigue andando solo que sin ocultar.
    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void valtelinGens$ocultarTiendas(class_1297 entity, class_4604 frustum,
                                double x, double y, double z,
                                CallbackInfoReturnable<Boolean> cir) {
        // Runs at the head so a hidden entity is rejected before the original check; every other
        // entity falls through to the normal result.
        if (HologramaFiltro.debeOcultar(entity)) {
            cir.setReturnValue(false);
        }
    }
}
