// Stand-in de Fabric Loader: lee cada fabric.mod.json del class path; da sus configs de mixins y
// llama a sus entrypoints "client" (onInitializeClient), como el loader real al arrancar el cliente.
package standin.fabric;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

public final class Cargador {
    private Cargador() {}

    private static boolean iniciado = false;

    static List<JsonObject> mods() {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    out.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (Exception e) { throw new IllegalStateException("fabric.mod.json ilegible", e); }
        return out;
    }

    static List<String> configsMixin() {
        List<String> out = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (!mod.has("mixins")) continue;
            // An "environment" field in an object entry is ignored, so every listed config is
            // applied; the real loader skips configs meant for the other side.
            for (JsonElement e : mod.getAsJsonArray("mixins"))
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        }
        return out;
    }

    /** Llama una sola vez por proceso a los entrypoints "client" de todos los mods. */
    public static synchronized void iniciarCliente() {
        if (iniciado) return;
        iniciado = true;
        // Only "client" entrypoints run. On a client, the real loader runs the "main" entrypoints
        // before these.
        for (JsonObject mod : mods()) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
            for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                String clase = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    ((ClientModInitializer) Class.forName(clase).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException ex) { throw new IllegalStateException("entrypoint " + clase, ex); }
            }
        }
    }
}
