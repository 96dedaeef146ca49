/*
 * Holds the client's settings as public static fields with built-in defaults, and persists them to
 * one pretty-printed JSON file in the loader's config directory. load reads each key back into the
 * field of the same name and keeps the field's current value when a key is absent. It rebuilds the
 * lists from their arrays, then applies a few migrations and fixed overrides. If the file does not
 * exist, load calls save so the defaults are written. save writes each non-constant setting under
 * the key name load reads, so a new setting has to be added to both methods to survive a restart.
 */
package valtelin.gens.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * All settings are static and public, so callers read and change them directly; nothing is written
 * to disk until save runs, and nothing on disk is seen until load runs.
 */
@Environment(EnvType.CLIENT)
public class ModConfig {

    /**
     * Resolved once when the class initializes; load and save both use this single path, and save
     * replaces the whole file each time.
     */
    private static final Path ARCHIVO_CONFIG = FabricLoader.getInstance().getConfigDir()
            .resolve("valtelin_gens_config.json");

    // Posiciones HUD
    public static int hudAutosellX=5,    hudAutosellY=5;
    public static int hudEventoX=5,      hudEventoY=80;
    public static int hudCompX=5,        hudCompY=130;
    public static int hudProdX=5,        hudProdY=200;
    public static int hudAfkX=5,         hudAfkY=270;
    public static int hudPrivadosX=5,    hudPrivadosY=340;
    public static int hudIslaX=5,        hudIslaY=410;
    /**
     * These defaults, 145 and 5, are also the target of the migration in load, so a file carrying
     * the older pair ends up matching a fresh install.
     */
    public static int hudRecolectorX=145, hudRecolectorY=5;

    /**
     * Written to and read from the file as a float; load applies no range check, so whatever
     * number the file holds is used as is.
     */
    public static float hudOpacidad = 0.53f;

    /**
     * Each scale defaults to 1.0 and, like the opacity, is loaded without clamping; a stored 0 or
     * a negative number comes back unchanged.
     */
    public static float hudAutosellEscala = 1.0f;
    public static float hudEventoEscala   = 1.0f;
    public static float hudCompEscala     = 1.0f;
    public static float hudProdEscala     = 1.0f;
    public static float hudAfkEscala      = 1.0f;
    public static float hudPrivadosEscala = 1.0f;
    public static float hudIslaEscala     = 1.0f;
    public static float hudRecolectorEscala  = 1.0f;
    public static float hudPanelPrivadoEscala = 1.0f;
    public static float hudPanelTransaccionesEscala = 1.0f;

    public static boolean mostrarHudAutosell    = true;
    public static boolean mostrarHudEvento      = true;
    public static boolean mostrarHudComp        = true;
    public static boolean mostrarHudProd        = true;
    public static boolean mostrarHudAfk         = true;
    public static boolean mostrarHudPrivados    = true;
    public static boolean mostrarHudIsla        = true;
    public static boolean mostrarHudRecolector  = true;
    /**
     * Both of these flags are overwritten with true at the end of their block in load, so a stored
     * false never survives a load even though save still writes the key.
     */
    public static boolean recolectorAutoConsulta = true;
    public static boolean collectorCompartir     = true;

    // Supresiones chat
    public static boolean suprimirAnunciosAuto         = true;
    public static boolean suprimirCompetencia          = true;
    public static boolean suprimirLimpieza             = true;
    public static boolean suprimirNuevoUsuario         = true;
    public static boolean suprimirEncantamientos       = true;
    public static boolean suprimirSubidaNivel          = true;
    public static boolean suprimirPrestigioRenacimiento= true;
    public static boolean suprimirAnunciosTienda       = true;
    public static boolean suprimirAutosellChat         = true;
    public static boolean suprimirProduccionChat       = true;
    public static boolean suprimirEventoChat           = true;

    // Alertas
    public static boolean alertaVentas      = true;
    public static boolean sonidoVentas2x    = true;
    public static boolean alertaEventoMega  = true;
    public static boolean mutearVip         = false;
    public static boolean mutearUsuarios    = false;
    public static boolean mutearHadaDragon  = false;
    public static boolean mutearReyReina    = false;
    public static boolean resaltarIsla = true;
    public static boolean alertaIsla   = false;
    public static boolean sonidoIsla   = false;

    // Sonidos molestos generales
    public static boolean suprimirSonidosMolestos = true;

    // AFK: cuántos segundos sin mover antes de considerar AFK
    public static int afkSegundos = 120;

    // Primera vez
    public static boolean primeraVez = true;

    // Panel Privado Isla
    public static boolean panelPrivadoIslaActivo = true;
    public static int rTiempoSegundos = 30;

    // Log de Mensajes Privados
    public static boolean logPrivadosActivo = true;
    // Minutos que un mensaje no leído puede esperar antes de desaparecer
    public static int noLeidoExpiraMinutos = 30;
    // Panel de Transacciones
    public static boolean panelTransaccionesActivo = true;

    // Supresión de mensajes en chat
    public static boolean suprimirChatPagos           = false;
    public static boolean suprimirChatGenscollector   = false;
    public static boolean suprimirChatCompraTienda    = true;
    public static boolean suprimirChatRetiros         = false;

    // Grabar en log de transacciones
    public static boolean logTransaccionesActivo = true;

    // AutoMod de chat
    public static boolean automodActivo      = false;
    // Agresividad del AutoMod
    public static float automodAgresividad   = 0.5f;

    // Bossbars
    public static boolean suprimirBossbars = true;

    // PV Inteligentes
    public static boolean pvInteligentes = true;

    // Hologramas de tu tienda
    public static boolean ocultarHologramasTienda    = true;
    public static boolean hologramasTiendaSoloAfk    = false;
    public static boolean ahorroRenderAfk            = false; // reduce FPS cuando estás AFK
    /**
     * Only load bounds this value, to the AhorroRender FPS_MIN..FPS_MAX range; save writes the
     * field exactly as it stands in memory.
     */
    public static int     ahorroFps                  = 5;     // FPS límite cuando AFK

    // Sonidos bloqueados
    public static List<String> sonidosBloqueados = new ArrayList<>();
    /**
     * Read from the file before sonidosBloqueados; both lists are emptied and refilled on each
     * load, so their contents mirror the file rather than accumulating.
     */
    public static List<String> sonidosPermitidos = new ArrayList<>();

    // Logs de actividad
    @Environment(EnvType.CLIENT)
    public static class RegistroActividad {
        /**
         * Kept as an opaque string; this class neither parses nor checks it, and only copies it to
         * and from the file.
         */
        public String fecha;
        public long   segundos;
        public RegistroActividad(String fecha, long segundos) {
            this.fecha = fecha; this.segundos = segundos;
        }
    }
    /**
     * Serialized in full on each save with no size cap in this class, so the file grows with each
     * entry added to the list.
     */
    public static List<RegistroActividad> historialActividad = new ArrayList<>();

    // MENCIONES PERSONALIZADAS
    public static boolean mencionesActivo  = true;
    /**
     * Checked on load against three older note-block ids, which are replaced by the xylophone id
     * so that a stored value from the older set is not kept.
     */
    public static String  mencionSonido    = "block.note_block.xylophone";
    /**
     * Emptied at the start of its load step and then refilled from the mencionApodos array, so an
     * absent key leaves it empty rather than keeping the previous nicknames.
     */
    public static java.util.List<String> mencionApodos = new java.util.ArrayList<>();

    /**
     * Not written to the file; the load migration maps older values onto one of these ids.
     */
    public static final String[] SONIDOS_MENCION = {
            "block.note_block.harp",
            "block.note_block.xylophone",
    };

    // Bloquear promoción de tienda
    public static boolean mutearPromocionTienda = true;

    // Bloquear is Warp
    public static boolean mutearIsWarp = true;

    // Mensajes bloqueados individualmente
    @Environment(EnvType.CLIENT)
    public static class MensajeBloqueado {
        /**
         * Persisted as an object with "nick" and "mensaje" keys; load adds an entry only when both
         * keys are present.
         */
        public String nick;
        public String mensaje;
        public MensajeBloqueado(String nick, String mensaje) {
            this.nick = nick; this.mensaje = mensaje;
        }
    }
    /**
     * Rebuilt from scratch on each load; entries keep their file order because both save and load
     * walk the array front to back.
     */
    public static List<MensajeBloqueado> mensajesBloqueados = new ArrayList<>();

    // CARGAR
    public static void load() {
        // On a first run there is no file, so the in-memory defaults are written out and no
        // parsing is attempted.
        if (!Files.exists(ARCHIVO_CONFIG)) { save(); return; }
        // One try covers the whole load, so an exception thrown partway leaves the fields read
        // before it with their new values and all later fields with the values they already held.
        try {
            // A key holding the wrong kind of value keeps the field's current value, and a list
            // entry missing one of its fields is skipped, so the rest of the file still loads and
            // the next save does not drop it. A file that is not a JSON object ends the load here.
            JsonObject obj = JsonParser.parseString(Files.readString(ARCHIVO_CONFIG)).getAsJsonObject();
            // Each getInt call passes the field itself as the fallback, so a missing or unreadable
            // key leaves that field as it was instead of resetting it to the declared default.
            hudAutosellX  = getInt(obj,"hudAutosellX",hudAutosellX); hudAutosellY = getInt(obj,"hudAutosellY",hudAutosellY);
            hudEventoX    = getInt(obj,"hudEventoX",hudEventoX);     hudEventoY   = getInt(obj,"hudEventoY",hudEventoY);
            hudCompX      = getInt(obj,"hudCompX",hudCompX);         hudCompY     = getInt(obj,"hudCompY",hudCompY);
            hudProdX      = getInt(obj,"hudProdX",hudProdX);         hudProdY     = getInt(obj,"hudProdY",hudProdY);
            hudAfkX       = getInt(obj,"hudAfkX",hudAfkX);           hudAfkY      = getInt(obj,"hudAfkY",hudAfkY);
            hudPrivadosX  = getInt(obj,"hudPrivadosX",hudPrivadosX); hudPrivadosY = getInt(obj,"hudPrivadosY",hudPrivadosY);
            hudIslaX       = getInt(obj,"hudIslaX",hudIslaX);             hudIslaY       = getInt(obj,"hudIslaY",hudIslaY);
            // After both coordinates are read, a stored pair of exactly x=5, y=480 is moved to
            // 145, 5; for example a file with 5 and 481 is left alone, since both values must
            // match.
            hudRecolectorX   = getInt(obj,"hudRecolectorX",hudRecolectorX);  hudRecolectorY = getInt(obj,"hudRecolectorY",hudRecolectorY);
            // Reposicionar si guardó el valor viejo
            if (hudRecolectorX==5 && hudRecolectorY==480) { hudRecolectorX=145; hudRecolectorY=5; }

            // getFloat goes through leer, so a value such as the string "abc" falls back to the
            // current 0.53 rather than stopping the load.
            hudOpacidad          = getFloat(obj,"hudOpacidad", hudOpacidad);

            // Each of the ten scale keys is read independently, so a file from a setup that
            // lacked, say, hudPanelTransaccionesEscala still loads and that scale stays at 1.0.
            hudAutosellEscala           = getFloat(obj,"hudAutosellEscala", hudAutosellEscala);
            hudEventoEscala             = getFloat(obj,"hudEventoEscala",   hudEventoEscala);
            hudCompEscala               = getFloat(obj,"hudCompEscala",     hudCompEscala);
            hudProdEscala               = getFloat(obj,"hudProdEscala",     hudProdEscala);
            hudAfkEscala                = getFloat(obj,"hudAfkEscala",      hudAfkEscala);
            hudPrivadosEscala           = getFloat(obj,"hudPrivadosEscala", hudPrivadosEscala);
            hudIslaEscala               = getFloat(obj,"hudIslaEscala",     hudIslaEscala);
            hudRecolectorEscala         = getFloat(obj,"hudRecolectorEscala", hudRecolectorEscala);
            hudPanelPrivadoEscala       = getFloat(obj,"hudPanelPrivadoEscala", hudPanelPrivadoEscala);
            hudPanelTransaccionesEscala = getFloat(obj,"hudPanelTransaccionesEscala", hudPanelTransaccionesEscala);

            // Boolean keys are read through getBool, where a JSON string is parsed with
            // Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false.
            mostrarHudAutosell   = getBool(obj,"mostrarHudAutosell",   mostrarHudAutosell);
            mostrarHudEvento     = getBool(obj,"mostrarHudEvento",     mostrarHudEvento);
            mostrarHudComp       = getBool(obj,"mostrarHudComp",       mostrarHudComp);
            mostrarHudProd       = getBool(obj,"mostrarHudProd",       mostrarHudProd);
            mostrarHudAfk        = getBool(obj,"mostrarHudAfk",        mostrarHudAfk);
            mostrarHudPrivados   = getBool(obj,"mostrarHudPrivados",   mostrarHudPrivados);
            mostrarHudIsla       = getBool(obj,"mostrarHudIsla",       mostrarHudIsla);
            mostrarHudRecolector   = getBool(obj,"mostrarHudRecolector",  mostrarHudRecolector);
            // The reads on this line and the next still run, so a non-boolean value is absorbed by
            // leer before the two fields are overwritten just below.
            recolectorAutoConsulta = getBool(obj,"recolectorAutoConsulta", recolectorAutoConsulta);
            collectorCompartir     = getBool(obj,"collectorCompartir",     collectorCompartir);
            // Forzar siempre activo
            recolectorAutoConsulta = true;
            // Because the overrides come after the reads, the file can never turn these two off,
            // and the next save writes true back for both keys.
            collectorCompartir     = true;

            suprimirAnunciosAuto          = getBool(obj,"suprimirAnunciosAuto",          suprimirAnunciosAuto);
            suprimirCompetencia           = getBool(obj,"suprimirCompetencia",           suprimirCompetencia);
            suprimirLimpieza              = getBool(obj,"suprimirLimpieza",              suprimirLimpieza);
            suprimirNuevoUsuario          = getBool(obj,"suprimirNuevoUsuario",          suprimirNuevoUsuario);
            suprimirEncantamientos        = getBool(obj,"suprimirEncantamientos",        suprimirEncantamientos);
            suprimirSubidaNivel           = getBool(obj,"suprimirSubidaNivel",           suprimirSubidaNivel);
            suprimirPrestigioRenacimiento = getBool(obj,"suprimirPrestigioRenacimiento", suprimirPrestigioRenacimiento);
            suprimirAnunciosTienda        = getBool(obj,"suprimirAnunciosTienda",        suprimirAnunciosTienda);
            suprimirAutosellChat          = getBool(obj,"suprimirAutosellChat",          suprimirAutosellChat);
            suprimirProduccionChat        = getBool(obj,"suprimirProduccionChat",        suprimirProduccionChat);
            suprimirEventoChat            = getBool(obj,"suprimirEventoChat",            suprimirEventoChat);
            alertaVentas    = getBool(obj,"alertaVentas",    alertaVentas);
            sonidoVentas2x  = getBool(obj,"sonidoVentas2x",  sonidoVentas2x);
            alertaEventoMega = getBool(obj,"alertaEventoMega", alertaEventoMega);
            mutearVip         = getBool(obj,"mutearVip",         mutearVip);
            mutearUsuarios    = getBool(obj,"mutearUsuarios",    mutearUsuarios);
            mutearHadaDragon  = getBool(obj,"mutearHadaDragon",  mutearHadaDragon);
            mutearReyReina    = getBool(obj,"mutearReyReina",    mutearReyReina);
            resaltarIsla      = getBool(obj,"resaltarIsla",      resaltarIsla);
            alertaIsla        = getBool(obj,"alertaIsla",        alertaIsla);
            sonidoIsla        = getBool(obj,"sonidoIsla",        sonidoIsla);
            suprimirSonidosMolestos      = getBool(obj,"suprimirSonidosMolestos",      suprimirSonidosMolestos);
            // Read with no lower or upper bound, so 0 or a negative number from the file is kept
            // as it is.
            afkSegundos = getInt(obj,"afkSegundos", afkSegundos);
            primeraVez           = getBool(obj,"primeraVez",           primeraVez);
            panelPrivadoIslaActivo = getBool(obj,"panelPrivadoIslaActivo", panelPrivadoIslaActivo);
            logPrivadosActivo      = getBool(obj,"logPrivadosActivo",      logPrivadosActivo);

            // Both timing values are loaded unchecked; a stored 0 is kept rather than replaced by
            // the default.
            rTiempoSegundos      = getInt(obj,"rTiempoSegundos", rTiempoSegundos);
            noLeidoExpiraMinutos = getInt(obj,"noLeidoExpiraMinutos", noLeidoExpiraMinutos);
            panelTransaccionesActivo     = getBool(obj,"panelTransaccionesActivo",     panelTransaccionesActivo);
            suprimirChatPagos            = getBool(obj,"suprimirChatPagos",            suprimirChatPagos);
            suprimirChatGenscollector    = getBool(obj,"suprimirChatGenscollector",    suprimirChatGenscollector);
            suprimirChatCompraTienda     = getBool(obj,"suprimirChatCompraTienda",     suprimirChatCompraTienda);
            suprimirChatRetiros          = getBool(obj,"suprimirChatRetiros",          suprimirChatRetiros);
            logTransaccionesActivo       = getBool(obj,"logTransaccionesActivo",       logTransaccionesActivo);
            automodActivo          = getBool(obj,"automodActivo",          automodActivo);
            // Loaded without clamping, unlike ahorroFps just below, so a value outside 0..1
            // reaches whichever code reads it.
            automodAgresividad     = getFloat(obj,"automodAgresividad",    automodAgresividad);
            suprimirBossbars       = getBool(obj,"suprimirBossbars",       suprimirBossbars);
            pvInteligentes         = getBool(obj,"pvInteligentes",         pvInteligentes);
            ocultarHologramasTienda = getBool(obj,"ocultarHologramasTienda", ocultarHologramasTienda);
            hologramasTiendaSoloAfk = getBool(obj,"hologramasTiendaSoloAfk", hologramasTiendaSoloAfk);
            ahorroRenderAfk         = getBool(obj,"ahorroRenderAfk",         ahorroRenderAfk);
            // The stored value is capped at FPS_MAX first and then raised to FPS_MIN, so any
            // number above the range becomes FPS_MAX and any number below it becomes FPS_MIN; a
            // missing key clamps the current value the same way.
            ahorroFps               = Math.max(AhorroRender.FPS_MIN, Math.min(AhorroRender.FPS_MAX, getInt(obj,"ahorroFps", ahorroFps)));

            mencionesActivo = getBool(obj,"mencionesActivo", mencionesActivo);
            // getString falls back to the current sound when the key is missing or holds JSON
            // null; a stored number is returned as its text, which the migration below does not
            // match.
            mencionSonido = getString(obj,"mencionSonido", mencionSonido);
            // Migrar sonidos viejos
            if (mencionSonido.equals("block.note_block.pling") ||
                    mencionSonido.equals("block.note_block.bell") ||
                    mencionSonido.equals("block.note_block.chime")) {
                // Only these three exact ids are rewritten; any other text, including an id not
                // listed in SONIDOS_MENCION, is kept unchanged.
                mencionSonido = "block.note_block.xylophone";
            }
            // Clearing before the refill makes load replace the list; called twice on the same
            // file, the list still holds each nickname once, as written.
            mencionApodos.clear();
            // getAsJsonArray and getAsString are not wrapped by leer, so a non-array value here or
            // a non-string element throws to the outer catch and ends the load at this point.
            if (obj.has("mencionApodos"))
                for (JsonElement e : obj.getAsJsonArray("mencionApodos"))
                    mencionApodos.add(e.getAsString());

            mutearPromocionTienda = getBool(obj,"mutearPromocionTienda", mutearPromocionTienda);
            mutearIsWarp          = getBool(obj,"mutearIsWarp",          mutearIsWarp);

            // Cleared even when the key is absent, so a file without mensajesBloqueados leaves no
            // blocked messages in memory.
            mensajesBloqueados.clear();
            if (obj.has("mensajesBloqueados"))
                for (JsonElement e : obj.getAsJsonArray("mensajesBloqueados")) {
                    // An array element that is not an object throws here; the outer catch then
                    // ends the load, and the sound lists and activity history below keep the
                    // contents they held before this call.
                    JsonObject o = e.getAsJsonObject();
                    if (!o.has("nick") || !o.has("mensaje")) continue;
                    mensajesBloqueados.add(new MensajeBloqueado(o.get("nick").getAsString(), o.get("mensaje").getAsString()));
                }

            // Cargar whitelist primero
            sonidosPermitidos.clear();
            // The same clear-then-refill pattern as the nicknames: an absent key gives an empty
            // list, and the order follows the file.
            if (obj.has("sonidosPermitidos"))
                for (JsonElement e : obj.getAsJsonArray("sonidosPermitidos"))
                    sonidosPermitidos.add(e.getAsString());
            // Filled after the whitelist, and both are plain string lists; this class does not
            // check for overlap or duplicate entries between them.
            sonidosBloqueados.clear();
            if (obj.has("sonidosBloqueados"))
                for (JsonElement e : obj.getAsJsonArray("sonidosBloqueados"))
                    sonidosBloqueados.add(e.getAsString());
            // Each entry needs both "fecha" and "segundos"; a "segundos" value that is not a
            // number throws from getAsLong, outside leer, which ends the load at this point.
            historialActividad.clear();
            if (obj.has("historialActividad"))
                for (JsonElement e : obj.getAsJsonArray("historialActividad")) {
                    // Same shape check as for blocked messages: a non-object element throws, while
                    // a missing key only skips that entry.
                    JsonObject o = e.getAsJsonObject();
                    if (!o.has("fecha") || !o.has("segundos")) continue;
                    // segundos is read as a long, so durations beyond the int range still
                    // round-trip through the file.
                    historialActividad.add(new RegistroActividad(o.get("fecha").getAsString(), o.get("segundos").getAsLong()));
                }
        } catch (Exception e) { System.out.println("[ValtelinGens] Error cargando config: " + e.getMessage()); }
    }

    // GUARDAR
    public static void save() {
        // Failures are caught and printed, never rethrown, so a caller cannot tell a failed save
        // from a successful one.
        try {
            // The object is built fresh from the fields, so keys in the old file that this method
            // does not write are gone after the save.
            JsonObject obj = new JsonObject();
            // Key strings must match those used in load exactly; a mismatch would make the setting
            // revert to its current in-memory value on each load.
            obj.addProperty("hudAutosellX",ModConfig.hudAutosellX); obj.addProperty("hudAutosellY",ModConfig.hudAutosellY);
            obj.addProperty("hudEventoX",ModConfig.hudEventoX);     obj.addProperty("hudEventoY",ModConfig.hudEventoY);
            obj.addProperty("hudCompX",ModConfig.hudCompX);         obj.addProperty("hudCompY",ModConfig.hudCompY);
            obj.addProperty("hudProdX",ModConfig.hudProdX);         obj.addProperty("hudProdY",ModConfig.hudProdY);
            obj.addProperty("hudAfkX",ModConfig.hudAfkX);           obj.addProperty("hudAfkY",ModConfig.hudAfkY);
            obj.addProperty("hudPrivadosX",ModConfig.hudPrivadosX); obj.addProperty("hudPrivadosY",ModConfig.hudPrivadosY);
            obj.addProperty("hudIslaX",ModConfig.hudIslaX);         obj.addProperty("hudIslaY",ModConfig.hudIslaY);
            obj.addProperty("hudRecolectorX",ModConfig.hudRecolectorX); obj.addProperty("hudRecolectorY",ModConfig.hudRecolectorY);
            obj.addProperty("hudOpacidad",ModConfig.hudOpacidad);

            obj.addProperty("hudAutosellEscala",  ModConfig.hudAutosellEscala);
            obj.addProperty("hudEventoEscala",    ModConfig.hudEventoEscala);
            obj.addProperty("hudCompEscala",      ModConfig.hudCompEscala);
            obj.addProperty("hudProdEscala",      ModConfig.hudProdEscala);
            obj.addProperty("hudAfkEscala",       ModConfig.hudAfkEscala);
            obj.addProperty("hudPrivadosEscala",  ModConfig.hudPrivadosEscala);
            obj.addProperty("hudIslaEscala",        ModConfig.hudIslaEscala);
            obj.addProperty("hudRecolectorEscala",  ModConfig.hudRecolectorEscala);
            obj.addProperty("hudPanelPrivadoEscala",       ModConfig.hudPanelPrivadoEscala);
            obj.addProperty("hudPanelTransaccionesEscala", ModConfig.hudPanelTransaccionesEscala);

            obj.addProperty("mostrarHudAutosell",   ModConfig.mostrarHudAutosell);
            obj.addProperty("mostrarHudEvento",     ModConfig.mostrarHudEvento);
            obj.addProperty("mostrarHudComp",       ModConfig.mostrarHudComp);
            obj.addProperty("mostrarHudProd",       ModConfig.mostrarHudProd);
            obj.addProperty("mostrarHudAfk",        ModConfig.mostrarHudAfk);
            obj.addProperty("mostrarHudPrivados",   ModConfig.mostrarHudPrivados);
            obj.addProperty("mostrarHudIsla",       ModConfig.mostrarHudIsla);
            obj.addProperty("mostrarHudRecolector",  ModConfig.mostrarHudRecolector);
            obj.addProperty("recolectorAutoConsulta", ModConfig.recolectorAutoConsulta);
            obj.addProperty("collectorCompartir",     ModConfig.collectorCompartir);

            obj.addProperty("suprimirAnunciosAuto",          ModConfig.suprimirAnunciosAuto);
            obj.addProperty("suprimirCompetencia",           ModConfig.suprimirCompetencia);
            obj.addProperty("suprimirLimpieza",              ModConfig.suprimirLimpieza);
            obj.addProperty("suprimirNuevoUsuario",          ModConfig.suprimirNuevoUsuario);
            obj.addProperty("suprimirEncantamientos",        ModConfig.suprimirEncantamientos);
            obj.addProperty("suprimirSubidaNivel",           ModConfig.suprimirSubidaNivel);
            obj.addProperty("suprimirPrestigioRenacimiento", ModConfig.suprimirPrestigioRenacimiento);
            obj.addProperty("suprimirAnunciosTienda",        ModConfig.suprimirAnunciosTienda);
            obj.addProperty("suprimirAutosellChat",          ModConfig.suprimirAutosellChat);
            obj.addProperty("suprimirProduccionChat",        ModConfig.suprimirProduccionChat);
            obj.addProperty("suprimirEventoChat",            ModConfig.suprimirEventoChat);
            obj.addProperty("alertaVentas",    ModConfig.alertaVentas);
            obj.addProperty("sonidoVentas2x",  ModConfig.sonidoVentas2x);
            obj.addProperty("alertaEventoMega", ModConfig.alertaEventoMega);
            obj.addProperty("mutearVip",         ModConfig.mutearVip);
            obj.addProperty("mutearUsuarios",    ModConfig.mutearUsuarios);
            obj.addProperty("mutearHadaDragon",  ModConfig.mutearHadaDragon);
            obj.addProperty("mutearReyReina",    ModConfig.mutearReyReina);
            obj.addProperty("resaltarIsla",      ModConfig.resaltarIsla);
            obj.addProperty("alertaIsla",        ModConfig.alertaIsla);
            obj.addProperty("sonidoIsla",        ModConfig.sonidoIsla);
            obj.addProperty("suprimirSonidosMolestos",      ModConfig.suprimirSonidosMolestos);
            obj.addProperty("afkSegundos", ModConfig.afkSegundos);
            obj.addProperty("primeraVez",           ModConfig.primeraVez);
            obj.addProperty("panelPrivadoIslaActivo", ModConfig.panelPrivadoIslaActivo);
            obj.addProperty("logPrivadosActivo",      ModConfig.logPrivadosActivo);

            obj.addProperty("rTiempoSegundos",      ModConfig.rTiempoSegundos);
            obj.addProperty("noLeidoExpiraMinutos", ModConfig.noLeidoExpiraMinutos);
            obj.addProperty("panelTransaccionesActivo",     ModConfig.panelTransaccionesActivo);
            obj.addProperty("suprimirChatPagos",            ModConfig.suprimirChatPagos);
            obj.addProperty("suprimirChatGenscollector",    ModConfig.suprimirChatGenscollector);
            obj.addProperty("suprimirChatCompraTienda",     ModConfig.suprimirChatCompraTienda);
            obj.addProperty("suprimirChatRetiros",          ModConfig.suprimirChatRetiros);
            obj.addProperty("logTransaccionesActivo",       ModConfig.logTransaccionesActivo);
            obj.addProperty("automodActivo",      ModConfig.automodActivo);
            obj.addProperty("automodAgresividad", ModConfig.automodAgresividad);
            obj.addProperty("suprimirBossbars",        ModConfig.suprimirBossbars);
            obj.addProperty("pvInteligentes",          ModConfig.pvInteligentes);
            obj.addProperty("ocultarHologramasTienda", ModConfig.ocultarHologramasTienda);
            obj.addProperty("hologramasTiendaSoloAfk", ModConfig.hologramasTiendaSoloAfk);
            obj.addProperty("ahorroRenderAfk",         ModConfig.ahorroRenderAfk);
            obj.addProperty("ahorroFps",               ModConfig.ahorroFps);

            obj.addProperty("mencionesActivo", ModConfig.mencionesActivo);
            obj.addProperty("mencionSonido",   ModConfig.mencionSonido);
            // Lists are written as JSON arrays in list order, which is the order load reads them
            // back.
            JsonArray apodosArr = new JsonArray();
            for (String a : ModConfig.mencionApodos) apodosArr.add(a);
            obj.add("mencionApodos", apodosArr);

            obj.addProperty("mutearPromocionTienda", ModConfig.mutearPromocionTienda);
            obj.addProperty("mutearIsWarp",          ModConfig.mutearIsWarp);

            // Each blocked message becomes an object with both keys, so entries written here
            // always pass the key check in load.
            JsonArray bloqArr = new JsonArray();
            for (MensajeBloqueado mb : ModConfig.mensajesBloqueados) {
                JsonObject o = new JsonObject();
                o.addProperty("nick", mb.nick); o.addProperty("mensaje", mb.mensaje);
                bloqArr.add(o);
            }
            obj.add("mensajesBloqueados", bloqArr);
            // Blocked sounds are written before the whitelist, while load reads the whitelist
            // first; key order in the file does not affect loading.
            JsonArray sonidosArr = new JsonArray();
            for (String s : ModConfig.sonidosBloqueados) sonidosArr.add(s);
            obj.add("sonidosBloqueados", sonidosArr);
            JsonArray permitidosArr = new JsonArray();
            for (String s : ModConfig.sonidosPermitidos) permitidosArr.add(s);
            obj.add("sonidosPermitidos", permitidosArr);
            // Each record is written with "fecha" as a string and "segundos" as a number, the
            // shape load expects.
            JsonArray actividadArr = new JsonArray();
            for (RegistroActividad r : ModConfig.historialActividad) {
                JsonObject o = new JsonObject();
                o.addProperty("fecha", r.fecha); o.addProperty("segundos", r.segundos);
                actividadArr.add(o);
            }
            obj.add("historialActividad", actividadArr);
            // Files.writeString with no options creates the file or truncates an existing one, so
            // the JSON produced here replaces the whole previous content.
            Files.writeString(ARCHIVO_CONFIG,
                    new GsonBuilder().setPrettyPrinting().create().toJson(obj));
        } catch (Exception e) { System.out.println("[ValtelinGens] Error guardando config: " + e.getMessage()); }
    }

    /**
     * A missing key, or one whose value cannot be read as the requested type, returns the
     * default d.
     */
    private static <T> T leer(JsonObject o, String k, T d, Function<JsonElement, T> como) {
        // RuntimeException covers what the Gson accessors throw on a wrong shape, such as
        // UnsupportedOperationException for JSON null or NumberFormatException for the string
        // "abc" read as a number, and each of these returns d.
        try { return o.has(k) ? como.apply(o.get(k)) : d; } catch (RuntimeException e) { return d; }
    }
    /**
     * A JSON boolean is returned directly; a string or number is passed through
     * Boolean.parseBoolean, so the number 1 yields false rather than d.
     */
    private static boolean getBool(JsonObject o,String k,boolean d){return leer(o,k,d,JsonElement::getAsBoolean);}
    /**
     * A number or boolean primitive is returned as its text, so 5 becomes "5"; only JSON null, an
     * array or an object falls back to d.
     */
    private static String getString(JsonObject o, String k, String d) { return leer(o, k, d, JsonElement::getAsString); }
    /**
     * A number is converted with intValue and a numeric string such as "12" is parsed, so "12"
     * loads as 12 while "12px" returns d.
     */
    private static int getInt(JsonObject o,String k,int d){return leer(o,k,d,JsonElement::getAsInt);}
    /**
     * Works like getInt but for floats: a number or numeric string is converted, and any other
     * shape returns d.
     */
    private static float getFloat(JsonObject o,String k,float d){return leer(o,k,d,JsonElement::getAsFloat);}
}
