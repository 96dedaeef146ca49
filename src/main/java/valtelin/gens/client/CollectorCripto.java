package valtelin.gens.client;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cifrado de los datos compartidos entre compañeros de isla (v2): "AES/GCM/NoPadding"
 * con la clave derivada de la clave compartida del grupo. La etiqueta pública del grupo
 * son 8 bytes de un SHA-256 de la clave con sal. Usa su propio AAD ("bkcol2").
 */
@Environment(EnvType.CLIENT)
public final class CollectorCripto {
    private CollectorCripto() {}

    private static final SecureRandom RND = new SecureRandom();
    private static final byte[] AAD = "bkcol2".getBytes(StandardCharsets.UTF_8);

    /** Clave AES-256 del grupo a partir de la clave compartida. */
    public static byte[] clave(String claveCompartida) {
        // SHA-256 yields 32 bytes, an AES-256 key. Changing the prefix changes every group's key.
        return sha("valtelin-col-v2|" + claveCompartida);
    }

    /** Etiqueta pública del grupo: 8 bytes en hex. SHA-256 con sal (distinta de la clave). */
    public static String etiqueta(byte[] clave) {
        // Salted with "id" so the published tag differs from the key; 8 bytes give 16 hex
        // characters.
        byte[] h = shaConSal(clave, "id");
        StringBuilder sb = new StringBuilder();
        // %02x still prints a negative byte as two digits, for example -1 as ff.
        for (int i = 0; i < 8; i++) sb.append(String.format("%02x", h[i]));
        return sb.toString();
    }

    /** Sella el JSON en claro → base64url(nonce ‖ ciphertext+tag). */
    public static String sellar(byte[] clave, String plano) throws Exception {
        // A fresh random 12-byte nonce is used per call, since GCM must never reuse a nonce under
        // the same key.
        byte[] nonce = new byte[12];
        RND.nextBytes(nonce);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clave, "AES"), new GCMParameterSpec(128, nonce));
        // abrir must use the same AAD, or every blob fails to open.
        c.updateAAD(AAD);
        byte[] ct = c.doFinal(plano.getBytes(StandardCharsets.UTF_8));
        // The layout is 12 + N + 16 bytes, so a 100-byte JSON becomes 128 bytes, or 171 base64url
        // characters.
        byte[] todo = new byte[12 + ct.length];
        System.arraycopy(nonce, 0, todo, 0, 12);
        System.arraycopy(ct, 0, todo, 12, ct.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(todo);
    }

    /** Abre el blob → JSON en claro, o null si la clave no coincide / está corrupto. */
    public static String abrir(byte[] clave, String b64) {
        try {
            byte[] todo = Base64.getUrlDecoder().decode(b64.trim());
            // This needs 29 bytes, so a blob sealed from an empty string (28 bytes) returns null.
            if (todo.length < 12 + 16 + 1) return null; // nonce + tag mínimo
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clave, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(todo, 0, 12)));
            c.updateAAD(AAD);
            return new String(c.doFinal(todo, 12, todo.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null; // clave incorrecta (tag GCM) o corrupto
        }
    }

    private static byte[] sha(String s) {
        try { return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static byte[] shaConSal(byte[] clave, String sal) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(clave);
            return md.digest(sal.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
