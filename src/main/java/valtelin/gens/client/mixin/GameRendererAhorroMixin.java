package valtelin.gens.client.mixin;

import valtelin.gens.client.AhorroRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suspende el renderizado del juego cuando el ahorro de render está activo.
 * Solo salta el dibujo; {@code require=0}: si el método no existiera, el mod sigue
 * andando sin este ahorro.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = class_757.class, priority = 900)
public class GameRendererAhorroMixin {

    @Inject(method = "method_3188", at = @At("HEAD"), cancellable = true, require = 0)
    private void valtelinGens$sinMundo(CallbackInfo ci) {
        // Checked on every call, so turning the saving on or off takes effect on the next call.
        // Cancelling at the head skips the whole original body.
        if (AhorroRender.sinMundo()) {
            ci.cancel();
        }
    }
}
