package valtelin.gens.client;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * El enlace con Telegram. Publica con el bot (sendMessage al canal) y lee la vista web
 * pública del canal (t.me/s/canal), sin token. Cada mensaje es "etiqueta blob": la
 * etiqueta del grupo y el Snap en JSON sellado con la clave del grupo (CollectorCripto).
 * Las propiedades valtelin.telegram.api y valtelin.telegram.web cambian las direcciones
 * (para el Telegram de pruebas local).
 */
@Environment(EnvType.CLIENT)
public final class CollectorTelegram {
    private CollectorTelegram() {}

    /** Resultado de una lectura: el snap, o null y el error. */
    public record Lectura(RecolectorDatos.Snap snap, String error) {}

    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5)).build();
    private static final Duration ESPERA = Duration.ofSeconds(10);
    // El texto de cada mensaje en la vista web del canal.
    private static final Pattern P_TEXTO = Pattern.compile(
        "<div class=\"tgme_widget_message_text[^\"]*\"[^>]*>(.*?)</div>", Pattern.DOTALL);

    // Se leen en cada llamada, para que las pruebas puedan cambiarlas.
    private static String api() { return System.getProperty("valtelin.telegram.api", "https://api.telegram.org"); }
    private static String web() { return System.getProperty("valtelin.telegram.web", "https://t.me"); }

    /** Publica el snap en @canal. Devuelve null si fue bien o un error corto. */
    public static String publicar(String token, String canal, String claveP, RecolectorDatos.Snap s) {
        try {
            byte[] clave = CollectorCripto.clave(claveP);
            String texto = CollectorCripto.etiqueta(clave) + " " + CollectorCripto.sellar(clave, GSON.toJson(s));
            String cuerpo = "chat_id=" + cod("@" + canal) + "&text=" + cod(texto);
            HttpRequest req = HttpRequest.newBuilder(URI.create(api() + "/bot" + token + "/sendMessage"))
                .timeout(ESPERA)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(cuerpo)).build();
            HttpResponse<String> r = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            JsonObject o;
            try { o = JsonParser.parseString(r.body()).getAsJsonObject(); }
            catch (Exception e) { return "HTTP " + r.statusCode(); } // no es la respuesta del Bot API
            if (o.has("ok") && o.get("ok").getAsBoolean()) return null;
            return o.has("description") ? o.get("description").getAsString() : "HTTP " + r.statusCode();
        } catch (Exception e) {
            return fallo(e);
        }
    }

    /** Lee el snap más nuevo del grupo en la vista web del canal. */
    public static Lectura leer(String canal, String claveP) {
        String html;
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(web() + "/s/" + canal)).timeout(ESPERA).GET().build();
            HttpResponse<String> r = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            if (r.statusCode() != 200) return new Lectura(null, "HTTP " + r.statusCode());
            html = r.body();
        } catch (Exception e) {
            return new Lectura(null, fallo(e));
        }
        byte[] clave = CollectorCripto.clave(claveP);
        String tag = CollectorCripto.etiqueta(clave);
        // La página va del más viejo al más nuevo: gana el último del grupo.
        String blob = null;
        Matcher m = P_TEXTO.matcher(html);
        while (m.find()) {
            String t = desescapar(m.group(1)).trim();
            if (t.startsWith(tag + " ")) blob = t.substring(tag.length()).trim();
        }
        if (blob == null) return new Lectura(null, "Todavía no hay datos de tu isla en el canal");
        String json = CollectorCripto.abrir(clave, blob);
        if (json == null) return new Lectura(null, "El mensaje del canal no se pudo abrir");
        try {
            RecolectorDatos.Snap s = GSON.fromJson(json, RecolectorDatos.Snap.class);
            if (s == null || s.isla() == null) return new Lectura(null, "El mensaje del canal no trae datos");
            return new Lectura(s, null);
        } catch (Exception e) {
            return new Lectura(null, "El mensaje del canal no se pudo leer");
        }
    }

    private static String cod(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** HTML del mensaje → texto: saltos, fuera etiquetas, entidades (&amp; la última). */
    private static String desescapar(String s) {
        return s.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&#39;", "'").replace("&amp;", "&");
    }

    /** Error de red corto (algunas excepciones no traen mensaje). */
    private static String fallo(Exception e) {
        if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        String msg = e.getMessage();
        return "Sin conexión con Telegram: " + (msg == null || msg.isBlank() ? e.getClass().getSimpleName() : msg);
    }
}
