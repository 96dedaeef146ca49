// Stand-in de Minecraft: el juego stand-in (servidor y jugador por consola, ticks, fotogramas y capturas).
package standin.juego;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_8646;
import net.minecraft.class_898;
import net.minecraft.class_9779;
import standin.fabric.Cargador;

/** Todo estático y en un solo hilo (el del juego). */
public final class Juego {
    private Juego() {}

    static { if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true"); }

    public static final int ANCHO = 960, ALTO = 540;
    private static class_310 cliente;
    private static final List<String> SALIDA = new ArrayList<>();
    private static final class_757 RENDER = new class_757(new class_898());
    private static final class_9779 CONTADOR = new class_9779() {};
    private static final Set<Integer> MANTENIDAS = ConcurrentHashMap.newKeySet();
    private static final Map<String, class_8113.class_8123> HOLOGRAMAS = new HashMap<>();
    private static BufferedImage imagen = new BufferedImage(ANCHO, ALTO, BufferedImage.TYPE_INT_ARGB);
    private static class_332 lienzo;
    private static double ratonX, ratonY;
    private static int boton;
    private static volatile boolean terminado;

    /** Crea el cliente y llama a los entrypoints "client" de los mods. Idempotente. */
    public static synchronized void iniciar() {
        if (cliente != null) return;
        cliente = new class_310();
        Cargador.iniciarCliente();
    }

    /** Una línea etiquetada de la salida del juego: queda en salida() y va a stdout. */
    public static void imprimir(String linea) {
        synchronized (SALIDA) { SALIDA.add(linea); }
        System.out.println(linea);
    }

    public static List<String> salida() { synchronized (SALIDA) { return new ArrayList<>(SALIDA); } }

    public static void limpiarSalida() { synchronized (SALIDA) { SALIDA.clear(); } }

    public static BufferedImage imagen() { return imagen; }

    /** El DrawContext del fotograma en curso (lo usa GameRenderer). */
    public static class_332 lienzo() { return lienzo; }

    public static boolean teclaMantenida(int codigo) { return MANTENIDAS.contains(codigo); }

    /** Entidades dibujadas en el último fotograma. */
    public static int dibujadas() { return class_757.dibujadas; }

    // ---- ticks y fotogramas ----

    public static void ticks(int n) {
        iniciar();
        for (int i = 0; i < n; i++) {
            // Only END_CLIENT_TICK is invoked. START_CLIENT_TICK, which Fabric API fires at the
            // start of every real client tick, never fires here.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(cliente);
            cliente.field_1705.tickTitulo();
        }
    }

    public static void frame() {
        iniciar();
        // Each frame is drawn off-screen into a fresh fixed-size image, headless by default,
        // unlike the real client, which renders into a window.
        BufferedImage img = new BufferedImage(ANCHO, ALTO, BufferedImage.TYPE_INT_ARGB);
        class_332 g = new class_332(img);
        lienzo = g;
        g.method_25294(0, 0, ANCHO, ALTO, 0xFF000000);
        class_757.dibujadas = 0;
        class_310 mc = cliente;
        if (mc.field_1687 != null) {
            RENDER.method_3188(CONTADOR);
            if (!mc.field_1690.field_1842) {
                mc.field_1705.barrasDeJefe().method_1796(g);
                dibujarMarcador(g);
                mc.field_1705.dibujarTitulo(g);
                List<String> chat = mc.field_1705.method_1743().ultimas(10);
                int y = ALTO - 40 - chat.size() * 9;
                if (!chat.isEmpty()) g.method_25294(0, y - 1, 324, ALTO - 40, 0x80000000);
                for (String l : chat) { g.method_51433(mc.field_1772, l, 2, y, 0xFFFFFFFF, true); y += 9; }
                HudRenderCallback.EVENT.invoker().onHudRender(g, CONTADOR);
            }
        } else {
            g.method_25294(0, 0, ANCHO, ALTO, 0xFF2B2520);
        }
        class_437 p = mc.field_1755;
        if (p != null) {
            int rx = (int) ratonX, ry = (int) ratonY;
            p.dibujarConTooltip(g, rx, ry, 0f);
            // Only afterRender fires for the open screen. Fabric API in the real game also fires
            // beforeRender ahead of the screen's own drawing, which never happens here.
            ScreenEvents.afterRender(p).invoker().afterRender(p, g, rx, ry, 0f);
        }
        imagen = img;
    }

    private static void dibujarMarcador(class_332 g) {
        class_266 obj = cliente.field_1687.method_8428().method_1189(class_8646.field_45157);
        if (obj == null) return;
        String t = obj.method_1114().getString();
        int ancho = cliente.field_1772.method_1727(t), x = ANCHO - ancho - 3, y = ALTO / 2 - 5;
        g.method_25294(x - 2, y - 1, ANCHO - 1, y + 9, 0x66000000);
        g.method_51433(cliente.field_1772, t, x, y, 0xFFFFFFFF, false);
    }

    // ---- consola ----

    /** Un comando mal usado: sale como "[error] ..." y el juego sigue. */
    private static final class Uso extends RuntimeException { Uso(String m) { super(m); } }

    private static void sinConexion() { throw new Uso("sin conexión: primero entrar NICK"); }

    private static class_437 pantalla() {
        if (cliente.field_1755 == null) throw new Uso("no hay pantalla abierta");
        return cliente.field_1755;
    }

    private static class_11909 click(double x, double y) { return new class_11909(x, y, new class_11910(boton, 0)); }

    /** Ejecuta una línea de la consola (ver README del stand-in). */
    public static void comando(String linea) {
        iniciar();
        String l = linea.replaceAll("[\r\n]+$", "").stripLeading();
        if (l.isBlank() || l.startsWith("#")) return;
        int sp = l.indexOf(' ');
        String cmd = sp < 0 ? l : l.substring(0, sp);
        String resto = sp < 0 ? "" : l.substring(sp + 1);
        String[] a = resto.isBlank() ? new String[0] : resto.strip().split("\\s+");
        class_310 mc = cliente;
        try {
            switch (cmd) {
                case "entrar" -> {
                    if (a.length != 1) throw new Uso("uso: entrar NICK");
                    if (mc.field_1687 != null) comando("salir");
                    class_634 red = new class_634();
                    mc.field_1687 = new class_638();
                    mc.field_1724 = new class_746(a[0], red);
                    imprimir("[conectado] " + a[0]);
                    // Only JOIN fires on connecting. The real game fires
                    // ClientPlayConnectionEvents.INIT first, when the play network handler is
                    // created, and that event is never invoked here.
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(red, new PacketSender() {}, mc);
                }
                case "salir" -> {
                    if (mc.field_1724 == null) sinConexion();
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.field_1724.field_3944, mc);
                    mc.field_1687 = null;
                    mc.field_1724 = null;
                    HOLOGRAMAS.clear();
                    mc.field_1705.limpiarTitulo();
                    mc.field_1705.barrasDeJefe().limpiar();
                    if (mc.field_1755 != null) mc.method_1507(null);
                    imprimir("[desconectado]");
                }
                case "chat" -> {
                    if (mc.field_1724 == null) sinConexion();
                    class_2561 t = class_2561.method_43470(resto.strip());
                    // ALLOW_GAME and MODIFY_GAME are invoked, but GAME (after the message is
                    // shown) and GAME_CANCELED (when a listener refuses it) never fire here,
                    // unlike Fabric API in the real game.
                    if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(t, false)) return;
                    t = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(t, false);
                    mc.field_1705.method_1743().method_1812(t);
                }
                case "decir" -> {
                    if (mc.field_1724 == null) sinConexion();
                    String t = resto.strip();
                    if (t.startsWith("/")) mc.field_1724.field_3944.method_45730(t.substring(1));
                    else mc.field_1724.field_3944.method_45729(t);
                }
                case "mover" -> {
                    if (mc.field_1724 == null) sinConexion();
                    class_746 p = mc.field_1724;
                    p.colocar(p.method_23317() + num(a, 0), p.method_23318() + num(a, 1), p.method_23321() + num(a, 2));
                }
                case "mirar" -> {
                    if (mc.field_1724 == null) sinConexion();
                    mc.field_1724.girar((float) num(a, 0), (float) num(a, 1));
                }
                case "marcador" -> {
                    if (mc.field_1687 == null) sinConexion();
                    mc.field_1687.method_8428().mostrar(class_8646.field_45157, resto.isBlank() ? null : class_2561.method_43470(resto.strip()));
                }
                case "holograma" -> {
                    if (mc.field_1687 == null) sinConexion();
                    String[] h = resto.strip().split("\\s+", 5);
                    if (h.length < 5) throw new Uso("uso: holograma ID X Y Z TEXTO");
                    double x = num(h[1]), y = num(h[2]), z = num(h[3]);
                    class_2561 texto = class_2561.method_43470(h[4].replace("\\n", "\n"));
                    class_8113.class_8123 e = HOLOGRAMAS.get(h[0]);
                    if (e == null) {
                        e = new class_8113.class_8123(x, y, z, texto);
                        HOLOGRAMAS.put(h[0], e);
                        mc.field_1687.agregar(e);
                    } else {
                        e.colocar(x, y, z);
                        e.ponerTexto(texto);
                    }
                }
                case "quitar_holograma" -> {
                    if (mc.field_1687 == null) sinConexion();
                    class_8113.class_8123 e = HOLOGRAMAS.remove(a.length > 0 ? a[0] : "");
                    if (e != null) mc.field_1687.quitar(e);
                }
                case "sonido" -> {
                    if (a.length != 1) throw new Uso("uso: sonido ID");
                    mc.method_1483().method_4873(class_1109.method_4758(class_3414.method_47908(class_2960.method_60654(a[0])), 1f));
                }
                case "titulo" -> {
                    if (mc.field_1724 == null) sinConexion();
                    mc.field_1705.method_34004(class_2561.method_43470(resto.strip()));
                }
                case "subtitulo" -> {
                    if (mc.field_1724 == null) sinConexion();
                    mc.field_1705.method_34002(class_2561.method_43470(resto.strip()));
                }
                case "bossbar" -> {
                    if (mc.field_1724 == null) sinConexion();
                    mc.field_1705.barrasDeJefe().agregar(class_2561.method_43470(resto.strip()));
                }
                case "quitar_bossbars" -> mc.field_1705.barrasDeJefe().limpiar();
                case "contenedor" -> {
                    if (mc.field_1724 == null) sinConexion();
                    abrirContenedor(resto);
                }
                case "tecla" -> tecla((int) num(a, 0));
                case "mantener" -> MANTENIDAS.add((int) num(a, 0));
                case "liberar" -> MANTENIDAS.remove((int) num(a, 0));
                case "teclear" -> {
                    class_437 p = pantalla();
                    resto.codePoints().forEach(c -> p.method_25400(new class_11905(c, 0)));
                }
                case "click" -> {
                    class_437 p = pantalla();
                    ratonX = num(a, 0);
                    ratonY = num(a, 1);
                    boton = a.length > 2 ? (int) num(a, 2) : 0;
                    class_11909 c = click(ratonX, ratonY);
                    // Only allowMouseClick is asked. beforeMouseClick and afterMouseClick, which
                    // the real game fires around the screen's own handler, are never invoked.
                    if (ScreenMouseEvents.allowMouseClick(p).invoker().allowMouseClick(p, c)) p.method_25402(c, false);
                }
                case "arrastrar" -> {
                    class_437 p = pantalla();
                    double x = num(a, 0), y = num(a, 1), dx = x - ratonX, dy = y - ratonY;
                    ratonX = x;
                    ratonY = y;
                    p.method_25403(click(x, y), dx, dy);
                }
                case "soltar" -> {
                    class_437 p = pantalla();
                    ratonX = num(a, 0);
                    ratonY = num(a, 1);
                    // Release goes straight to the screen with no ScreenMouseEvents call, whereas
                    // in the real game Fabric API first asks allowMouseRelease and fires the
                    // before and after release events.
                    p.method_25406(click(ratonX, ratonY));
                }
                case "rueda" -> {
                    class_437 p = pantalla();
                    ratonX = num(a, 0);
                    ratonY = num(a, 1);
                    // Scrolling likewise skips allowMouseScroll and the before and after scroll
                    // events that the real game fires.
                    p.method_25401(ratonX, ratonY, 0, num(a, 2));
                }
                case "raton" -> { ratonX = num(a, 0); ratonY = num(a, 1); }
                case "esperar" -> {
                    long ms = (long) num(a, 0);
                    for (long t = 0; t < ms; t += 50) {
                        ticks(1);
                        frame();
                        try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
                    }
                }
                case "captura" -> {
                    if (resto.isBlank()) throw new Uso("uso: captura ARCHIVO.png");
                    frame();
                    File f = new File(resto.strip());
                    if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
                    try { ImageIO.write(imagen, "png", f); } catch (IOException e) { throw new UncheckedIOException(e); }
                    imprimir("[captura] " + resto.strip());
                }
                case "fin" -> {
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
                    imprimir("[fin]");
                    terminado = true;
                }
                default -> imprimir("[error] comando desconocido: " + cmd);
            }
        } catch (Uso e) {
            imprimir("[error] " + cmd + ": " + e.getMessage());
        }
    }

    private static double num(String[] a, int i) {
        if (i >= a.length) throw new Uso("faltan argumentos");
        return num(a[i]);
    }

    private static double num(String s) {
        try { return Double.parseDouble(s.strip()); } catch (NumberFormatException e) { throw new Uso("no es un número: " + s); }
    }

    private static void tecla(int codigo) {
        class_310 mc = cliente;
        if (mc.field_1755 != null) {
            class_437 p = mc.field_1755;
            class_11908 k = new class_11908(codigo, 0, 0);
            // Only allowKeyPress is asked. beforeKeyPress and afterKeyPress never fire here,
            // unlike the real game.
            if (ScreenKeyboardEvents.allowKeyPress(p).invoker().allowKeyPress(p, k)) p.method_25404(k);
            return;
        }
        if (codigo == 290) { mc.field_1690.field_1842 = !mc.field_1690.field_1842; return; }
        for (class_304 k : KeyBindingHelper.REGISTRADAS) if (k.codigo() == codigo) k.pulsar();
        if (mc.field_1687 == null) return;
        if (codigo == 84) mc.method_1507(new class_408(""));
        else if (codigo == 47) mc.method_1507(new class_408("/"));
    }

    /** contenedor FILAS TITULO | id*cant, id*cant=Nombre propio, - , ... */
    private static void abrirContenedor(String resto) {
        int barra = resto.indexOf('|');
        String cabeza = (barra < 0 ? resto : resto.substring(0, barra)).strip();
        int sp = cabeza.indexOf(' ');
        int filas = (int) num(sp < 0 ? cabeza : cabeza.substring(0, sp));
        if (filas < 1 || filas > 6) throw new Uso("FILAS va de 1 a 6");
        String titulo = sp < 0 ? "" : cabeza.substring(sp + 1).strip();
        class_1707 manejador = new class_1707(filas);
        if (barra >= 0) {
            String[] items = resto.substring(barra + 1).split(",", -1);
            for (int i = 0; i < items.length && i < filas * 9; i++) {
                String s = items[i].strip();
                if (s.isEmpty() || s.equals("-")) continue;
                String nombre = null;
                int igual = s.indexOf('=');
                if (igual >= 0) { nombre = s.substring(igual + 1).strip(); s = s.substring(0, igual).strip(); }
                int cant = 1, por = s.lastIndexOf('*');
                if (por >= 0) { cant = (int) num(s.substring(por + 1)); s = s.substring(0, por).strip(); }
                class_1799 pila = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(s)), cant);
                if (nombre != null && !nombre.isEmpty()) pila.ponerNombre(class_2561.method_43470(nombre));
                manejador.field_7761.get(i).poner(pila);
            }
        }
        cliente.method_1507(new class_476(manejador, class_2561.method_43470(titulo)));
    }

    // ---- bucle interactivo ----

    private static final String EOF = new String("EOF");

    /** 20 ticks/s en tiempo real, fotogramas a min(maxFps, 20)/s, comandos de stdin entre ticks. */
    public static void bucle() {
        iniciar();
        LinkedBlockingQueue<String> cola = new LinkedBlockingQueue<>();
        Thread lector = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) cola.add(l);
            } catch (IOException ignorada) {
                // stdin cerrado: como EOF
            }
            cola.add(EOF);
        }, "consola");
        lector.setDaemon(true);
        lector.start();
        long ahora = System.currentTimeMillis(), sigTick = ahora, sigFrame = ahora, esperaHasta = 0;
        while (!terminado) {
            ahora = System.currentTimeMillis();
            if (ahora >= sigTick) {
                seguro(() -> ticks(1));
                sigTick += 50;
                if (ahora - sigTick > 1000) sigTick = ahora;
            }
            while (!terminado && ahora >= esperaHasta && !cola.isEmpty()) {
                String l = cola.poll();
                if (l == EOF) { seguro(() -> comando("fin")); break; }
                String[] p = l.strip().split("\\s+");
                if (p[0].equals("esperar")) {
                    try { esperaHasta = ahora + Long.parseLong(p[1]); } catch (RuntimeException e) { imprimir("[error] esperar: uso: esperar MS"); }
                    break;
                }
                seguro(() -> comando(l));
            }
            if (terminado) break;
            if (ahora >= sigFrame) {
                int fps = Math.max(1, Math.min(cliente.field_1690.method_42524().method_41753(), 20));
                seguro(Juego::frame);
                sigFrame = ahora + 1000 / fps;
            }
            long dormir = Math.min(Math.min(sigTick, sigFrame) - System.currentTimeMillis(), 10);
            if (dormir > 0) try { Thread.sleep(dormir); } catch (InterruptedException e) { break; }
        }
    }

    /** En el bucle, un error no tumba el juego: sale como "[error] ..." y su traza a stderr. */
    private static void seguro(Runnable r) {
        try { r.run(); } catch (RuntimeException e) {
            imprimir("[error] " + e);
            e.printStackTrace();
        }
    }
}
