package valtelin.gens.client.mixin;

import valtelin.gens.client.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// === MIXIN DE CENSURA: mostrar (o no) titulos concretos en pantalla ===
//
// Los títulos y subtítulos que tengan ciertas frases se pueden ocultar usando este Mixin
@Environment(EnvType.CLIENT)
@Mixin(value = class_329.class, priority = 900)
public class TitleMixin {

    @Inject(at = @At("HEAD"), method = "method_34004", cancellable = true, require = 0)
    private void onSetTitle(class_2561 title, CallbackInfo ci) {
        // Checked first, so with the setting off the title text is never read.
        if (!ModConfig.suprimirSubidaNivel) return; // OFF: no se censura nada
        try {
            String texto = title.getString();
            // contains is case-sensitive, so each spelling is listed; any other casing is still
            // shown.
            if (texto.contains("SUBISTE DE NIVEL") || texto.contains("Subiste de Nivel")
                    || texto.contains("subiste de nivel")) {
                // Any exception while reading the text leaves the title shown.
                ci.cancel(); // no se muestran titulos grandes molestos cuando el usuario sube de nivel
            }
        } catch (Exception ignored) {}
    }

    @Inject(at = @At("HEAD"), method = "method_34002", cancellable = true, require = 0)
    private void onSetSubtitle(class_2561 subtitle, CallbackInfo ci) {
        if (!ModConfig.suprimirSubidaNivel) return;
        try {
            String texto = subtitle.getString();
            if (texto.contains("Azada de Cosecha")
                    || texto.contains("Pico de Mineria") || texto.contains("Pico de Miner\u00eda")) {
                // Only the subtitle is cancelled here; the title goes through its own check.
                ci.cancel();
            }
        } catch (Exception ignored) {}
    }
}
