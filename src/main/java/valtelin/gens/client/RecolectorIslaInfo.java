package valtelin.gens.client;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Parser de una respuesta de /is info: nombre real, líder, tiempo de creación y lista de miembros. */
@Environment(EnvType.CLIENT)
public final class RecolectorIslaInfo {

    // Prefijo "GENS OP" seguido de una de las etiquetas de /is info: el prefijo
    // solo no basta para saber que la línea es parte de la respuesta.
    static final Pattern ETIQUETAS = Pattern.compile(
            "^GENS OP\\s*[»|]?\\s*¡?\\s*(L[ií]der|Nombre|Casa|Tiempo de creaci"
            + "|Calificaci|Valor|Level|Nivel|N[uú]mero de visitantes|Administrador|Miembros)",
            Pattern.CASE_INSENSITIVE);
    /**
     * Captures stop at CR, LF or a backslash.
     */
    private static final Pattern P_NOMBRE = Pattern.compile("Nombre:\\s*([^\\r\\n\\\\]+)");
    private static final Pattern P_LIDER  = Pattern.compile("L[ií]der:\\s*([^\\r\\n\\\\]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern P_CREA   = Pattern.compile("Tiempo de creaci[oó]n:\\s*([^\\r\\n\\\\]+)", Pattern.CASE_INSENSITIVE);
    // Cada miembro viene como "- Nombre" tras Administrador o Miembros:.
    private static final Pattern P_ITEM   = Pattern.compile("-\\s*([A-Za-z0-9_]{2,20})");

    public String nombre = null;
    public String lider = "";
    /** Tiempo de creación de la isla: segundo ingrediente de la llave compartida. */
    public String creacion = "";
    public final Set<String> gente = new LinkedHashSet<>(); // líder + todos los miembros (minúsculas)

    public void linea(String s) {
        Matcher m = P_NOMBRE.matcher(s);
        // The first name and the first creation time seen win. The leader is overwritten by later
        // lines, but every leader seen is added to gente.
        if (m.find() && nombre == null) nombre = m.group(1).trim();
        m = P_CREA.matcher(s);
        if (m.find() && creacion.isEmpty()) creacion = m.group(1).trim();
        m = P_LIDER.matcher(s);
        if (m.find()) { lider = m.group(1).trim(); gente.add(lider.toLowerCase(Locale.ROOT)); }
        // Dash items are searched only from the first list label in the same line, so dashes
        // earlier in the line are never taken as members.
        int idx = indiceLista(s);
        if (idx >= 0) {
            Matcher items = P_ITEM.matcher(s.substring(idx));
            while (items.find()) gente.add(items.group(1).toLowerCase(Locale.ROOT));
        }
    }

    /** Posición donde arranca la lista de nombres (administrador o miembros:), o -1. */
    private static int indiceLista(String s) {
        String low = s.toLowerCase(Locale.ROOT);
        int idxAdmin = low.indexOf("administrador");
        int idxMiembros = low.indexOf("miembros:");
        if (idxAdmin < 0) return idxMiembros;
        if (idxMiembros < 0) return idxAdmin;
        return Math.min(idxAdmin, idxMiembros);
    }

    public boolean tieneNombre() { return nombre != null && !nombre.isEmpty(); }

    /** ¿El nick figura como líder o miembro de ESTA isla? (sin distinguir mayúsculas) */
    public boolean pertenece(String nick) {
        // A null nick never belongs. Matching ignores case because gente holds lowercase names.
        return nick != null && gente.contains(nick.toLowerCase(Locale.ROOT));
    }

    /**
     * Llave COMPARTIDA de la isla: {@code clave(nombre)|creacion}. Sin creación
     * queda solo el nombre seguido de '|'.
     */
    public static String claveCompartida(String nombre, String creacion) {
        // A null creation gives just the key and '|', e.g. "mi isla|".
        return clave(nombre) + "|" + (creacion == null ? "" : creacion.trim());
    }

    /**
     * Clave de cotejo de la isla: '|' → '/' (para no romper los campos de la
     * llave compartida), '\n' → ' ', y luego {@link #norm}.
     */
    public static String clave(String s) {
        // Example: "Mi|Isla" becomes "mi/isla", so the name cannot add a second '|' to the shared
        // key.
        return norm(s == null ? null
                : s.replace('|', '/').replace('\n', ' '));
    }

    /** Normalizado: §-códigos fuera, espacios colapsados y minúsculas; null → "". */
    public static String norm(String s) {
        // Example: "§6Mi   Isla " becomes "mi isla".
        return s == null ? "" : s.replaceAll("§.", "").trim()
                .replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

}
