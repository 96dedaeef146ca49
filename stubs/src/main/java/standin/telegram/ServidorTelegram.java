// Stand-in de Telegram: el Bot API (sendMessage) y la vista web pública de los canales (/s/canal),
// en un servidor HTTP local. Guarda y sirve lo que recibe, nada enlatado.
package standin.telegram;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ServidorTelegram {
    /** La vista web real solo enseña los últimos mensajes del canal. */
    static final int MENSAJES_POR_PAGINA = 20;
    /** Largo máximo del texto de un mensaje en Telegram. */
    static final int MAX_TEXTO = 4096;

    private final HttpServer http;
    private final String token;
    /** Mensajes por canal (sin @, en minúsculas), del más viejo al más nuevo. */
    private final Map<String, List<String>> canales = new HashMap<>();
    private int siguienteId = 1;

    private ServidorTelegram(HttpServer http, String token) {
        this.http = http;
        this.token = token;
    }

    /** Uso: ServidorTelegram PUERTO TOKEN */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Uso: java -cp valtelin-gens-stubs.jar standin.telegram.ServidorTelegram PUERTO TOKEN");
            System.exit(2);
        }
        ServidorTelegram s = iniciar(Integer.parseInt(args[0]), args[1]);
        System.out.println("Telegram (stand-in) escuchando en http://127.0.0.1:" + s.puerto());
    }

    /** Arranca en 127.0.0.1:puerto (0 = uno libre) aceptando solo ese token. */
    public static ServidorTelegram iniciar(int puerto, String token) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        ServidorTelegram s = new ServidorTelegram(h, token);
        h.createContext("/", s::atender);
        h.start();
        return s;
    }

    public int puerto() { return http.getAddress().getPort(); }

    public void parar() { http.stop(0); }

    private void atender(HttpExchange x) throws IOException {
        try {
            String ruta = x.getRequestURI().getPath();
            if (ruta.startsWith("/bot")) bot(x, ruta.substring(4));
            else if (ruta.startsWith("/s/") && x.getRequestMethod().equals("GET")) pagina(x, ruta.substring(3));
            else responder(x, 404, "text/plain", "Not Found");
        } finally {
            x.close();
        }
    }

    // ── Bot API ─────────────────────────────────────────────────────────────
    private void bot(HttpExchange x, String resto) throws IOException {
        int barra = resto.indexOf('/');
        String tok = barra < 0 ? resto : resto.substring(0, barra);
        String metodo = barra < 0 ? "" : resto.substring(barra + 1);
        if (!tok.equals(token)) { error(x, 401, "Unauthorized"); return; }
        if (!metodo.equalsIgnoreCase("sendMessage")) { error(x, 404, "Not Found"); return; }
        Map<String, String> p = parametros(x);
        String chat = p.get("chat_id"), texto = p.get("text");
        if (chat == null || chat.isBlank()) { error(x, 400, "Bad Request: chat_id is empty"); return; }
        if (texto == null || texto.isBlank()) { error(x, 400, "Bad Request: message text is empty"); return; }
        if (texto.length() > MAX_TEXTO) { error(x, 400, "Bad Request: message is too long"); return; }
        // Any chat_id is accepted, and the channel is created on first use, so a numeric id
        // becomes a channel name. The real Bot API answers 400 "chat not found" for a chat it does
        // not know.
        String canal = chat.startsWith("@") ? chat.substring(1) : chat;
        int id;
        synchronized (this) {
            // The text is stored exactly as sent. Parameters such as parse_mode and entities are
            // ignored, whereas the real API formats the message from them.
            canales.computeIfAbsent(canal.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(texto);
            // One counter numbers messages across all channels, whereas the real API numbers
            // message ids per chat.
            id = siguienteId++;
        }
        // This chat object has no id, a field the real API always includes in Chat.
        JsonObject chatJ = new JsonObject();
        chatJ.addProperty("username", canal);
        chatJ.addProperty("type", "channel");
        JsonObject msg = new JsonObject();
        msg.addProperty("message_id", id);
        msg.add("chat", chatJ);
        msg.addProperty("date", System.currentTimeMillis() / 1000);
        msg.addProperty("text", texto);
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.add("result", msg);
        responder(x, 200, "application/json", o.toString());
    }

    /** Como el Bot API: {"ok":false,"error_code":N,"description":...}. */
    private static void error(HttpExchange x, int codigo, String desc) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("error_code", codigo);
        o.addProperty("description", desc);
        responder(x, codigo, "application/json", o.toString());
    }

    /** Parámetros de la query y del cuerpo (form o JSON), como los acepta el Bot API. */
    private static Map<String, String> parametros(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        String cuerpo;
        try (InputStream in = x.getRequestBody()) { cuerpo = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        String tipo = x.getRequestHeaders().getFirst("Content-Type");
        if (tipo != null && tipo.startsWith("application/json")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(cuerpo).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception ignored) {} // cuerpo roto: faltarán parámetros (400)
        } else {
            // A multipart/form-data body, which the real Bot API accepts, is parsed here as a
            // URL-encoded form, so its parameters are lost.
            form(cuerpo, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String par : s.split("&")) {
            int i = par.indexOf('=');
            if (i < 0) continue;
            p.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                  URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ── Vista web del canal ─────────────────────────────────────────────────
    private void pagina(HttpExchange x, String canal) throws IOException {
        List<String> todos;
        synchronized (this) { todos = new ArrayList<>(canales.getOrDefault(canal.toLowerCase(Locale.ROOT), List.of())); }
        List<String> ultimos = todos.subList(Math.max(0, todos.size() - MENSAJES_POR_PAGINA), todos.size());
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
            .append(escapar(canal)).append("</title></head><body><section class=\"tgme_channel_history\">\n");
        for (String t : ultimos) {
            sb.append("<div class=\"tgme_widget_message_wrap\"><div class=\"tgme_widget_message\">")
              .append("<div class=\"tgme_widget_message_text js-message_text\" dir=\"auto\">")
              .append(escapar(t).replace("\n", "<br/>")).append("</div></div></div>\n");
        }
        sb.append("</section></body></html>\n");
        responder(x, 200, "text/html; charset=utf-8", sb.toString());
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void responder(HttpExchange x, int codigo, String tipo, String cuerpo) throws IOException {
        byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", tipo);
        x.sendResponseHeaders(codigo, b.length);
        try (OutputStream out = x.getResponseBody()) { out.write(b); }
    }
}
