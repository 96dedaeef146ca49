package valtelin.gens.client.mixin;

import valtelin.gens.client.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// === MIXIN: ocultar (o no) las barras de jefe ===
//
// Inyecta al inicio del metodo que renderiza las barras de jefe (class_337.method_1796)
// y lo cancela cuando suprimirBossbars esta activo.
@Environment(EnvType.CLIENT)
@Mixin(value = class_337.class, priority = 900)
public class BossBarMixin {

    /**
     * With require = 0, the mod still loads if the target method isn't found, and the boss bars
     * just stay visible. Priority 900 applies this before default-priority mixins.
     */
    @Inject(at = @At("HEAD"), method = "method_1796", cancellable = true, require = 0)
    private void onRender(class_332 guiGraphics, CallbackInfo ci) {
        // Read on every render call, so toggling the setting takes effect on the next frame.
        if (ModConfig.suprimirBossbars) {
            // no se dibuja ninguna barra de jefe
            ci.cancel();
        }
    }
}
