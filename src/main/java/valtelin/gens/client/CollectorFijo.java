package valtelin.gens.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Datos fijos del canal compartido y del token del bot que publica en él. Un valor vacío
 * o que empiece por "PEGA_AQUI" cuenta como sin rellenar.
 */
@Environment(EnvType.CLIENT)
public final class CollectorFijo {
    private CollectorFijo() {}

    /** Canal (sin el @) que centraliza los datos de todos los compañeros. */
    public static final String CANAL = "canal_ejemplo";

    /** Token del bot que publica los datos en el canal. */
    public static final String BOT_TOKEN = "BOT_TOKEN_PLACEHOLDER";

    /**
     * True means unset: null, blank, or starting with "PEGA_AQUI". Because puedeEscribir also
     * requires puedeLeer, writing never works without a channel.
     */
    private static boolean sinRellenar(String s) {
        return s == null || s.isBlank() || s.startsWith("PEGA_AQUI");
    }

    /** Con el CANAL basta para LEER el grupo por la vista pública. */
    public static boolean puedeLeer() { return !sinRellenar(CANAL); }

    /** Para PUBLICAR además hace falta el token del bot. */
    public static boolean puedeEscribir() { return puedeLeer() && !sinRellenar(BOT_TOKEN); }
}
