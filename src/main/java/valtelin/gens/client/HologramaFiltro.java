package valtelin.gens.client;

import valtelin.gens.client.mixin.TextDisplayAccessor;

import java.util.Locale;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

/**
 * Filtro de hologramas de "Tienda de items": decide si una entidad de texto debe
 * ocultarse, con la opción de hacerlo solo mientras estás en AFK.
 */
@Environment(EnvType.CLIENT)
public final class HologramaFiltro {
    private HologramaFiltro() {}

    /** Cualquier holograma (entidad de texto tipo display) cuyo texto contenga esto se OCULTA. */
    private static final String MARCA_TIENDA = "tienda de items";

    /**
     * Caché de resultado por entidad: evita recorrer el árbol del Text y el lowercase en
     * CADA fotograma. WeakHashMap para no retener entidades descargadas. Se invalida
     * comparando qué instancia de Text se vio.
     */
    private static final WeakHashMap<class_1297, Object[]> CACHE = new WeakHashMap<>();

    /** Devuelve true si {@code e} es un holograma de tienda y debe ocultarse este frame. */
    public static boolean debeOcultar(class_1297 e) {
        if (!ModConfig.ocultarHologramasTienda) return false;
        if (!(e instanceof class_8113.class_8123 td)) return false;
        // Opcional: ocultarlos SOLO mientras estás en AFK. Sin activarlo, siempre se ocultan.
        if (ModConfig.hologramasTiendaSoloAfk && !ValtelinGensClient.estaAfk()) return false;
        // The AFK check runs before the cache, so it takes effect at once without invalidating
        // entries.
        try {
            class_2561 texto = ((TextDisplayAccessor) td).valtelinGens$getText();
            if (texto == null) return false;
            // Reutilizar el resultado mientras el Text sea el mismo.
            Object[] c = CACHE.get(e);
            // This only hits for the same Text instance (==). An equal but new Text is
            // re-evaluated and its entry replaced.
            if (c != null && c[0] == texto) return (Boolean) c[1];
            // Locale.ROOT keeps lowercasing independent of the user's locale, and MARCA_TIENDA
            // must stay lowercase to match.
            boolean esTienda = texto.getString().toLowerCase(Locale.ROOT).contains(MARCA_TIENDA);
            CACHE.put(e, new Object[]{texto, esTienda});
            return esTienda;
        } catch (Throwable ignored) {
            // Nunca romper el render por un holograma: si falla, no se oculta.
            return false;
        }
    }
}
