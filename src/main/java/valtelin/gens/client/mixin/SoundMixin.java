package valtelin.gens.client.mixin;

import valtelin.gens.client.ValtelinGensClient;
import valtelin.gens.client.ModConfig;
import valtelin.gens.client.SonidosMolestos;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Silencia los sonidos molestos: los de las reglas integradas y los que el jugador
 * bloqueó a mano. No silencia nada mientras suena la campana de un evento mega. */
@Environment(EnvType.CLIENT)
@Mixin(value = class_1144.class, priority = 900)
public class SoundMixin {

    @Inject(method = "method_4873", at = @At("HEAD"), cancellable = true, require = 0)
    private void onPlay(class_1113 sound, CallbackInfoReturnable<Object> cir) {
        String ruta;
        try {
            // Lower-cased once, so the rule, allow, action and manual-block checks all see the
            // same case-folded name.
            ruta = sound.method_4775().toString().toLowerCase();
        } catch (Exception e) {
            System.out.println("[ValtelinGens] Error leyendo el nombre de un sonido: " + e);
            // A sound whose name cannot be read is neither muted nor logged; it plays normally.
            return;
        }
        // The allow list wins: an allowed sound never counts as a built-in rule hit, even when a
        // rule matches it.
        boolean esReglaMod = !SonidosMolestos.estaPermitido(ruta) && SonidosMolestos.reglaIntegrada(ruta);
        boolean esRuidoBloque = esAccion(ruta, "break", "step", "place", "hit", "fall", "dig");
        boolean bloqueadoManual = ValtelinGensClient.sonidoBloqueadoManual(ruta);
        // While the mega-event bell sounds nothing is muted, manual blocks included.
        boolean vaAMutear = ModConfig.suprimirSonidosMolestos && (esReglaMod || bloqueadoManual)
                && !ValtelinGensClient.estaSonandoCampanaEventoMega();

        // Solo lo silenciado por una regla integrada (no por un bloqueo a mano) queda registrado.
        if (vaAMutear && esReglaMod && !bloqueadoManual) {
            SonidosMolestos.registrarSilenciado(ruta);
        }
        // Los ruidos de bloque no se registran en el log de sonidos.
        if (!vaAMutear && !esRuidoBloque) {
            ValtelinGensClient.registrarLogSonido(ruta);
        }
        if (vaAMutear) {
            cir.cancel();
        }
    }

    /** ¿La última palabra del nombre (lo que viene después del último punto) es una
     * de las acciones del bloque? Así {@code minecraft:block.stone.hit} lo clasifica,
     * pero un {@code minecraft:particle.blockparticle} (partícula, NO bloque) no. */
    private static boolean esAccion(String ruta, String... acciones) {
        // A name without a dot is never a block action. Matching is exact, so
        // "minecraft:block.stone.hit" gives "hit" and matches.
        int idx = ruta.lastIndexOf('.');
        if (idx < 0) return false;
        String accion = ruta.substring(idx + 1);
        for (String accionPosible : acciones) {
            if (accionPosible.equals(accion)) return true;
        }
        return false;
    }
}
