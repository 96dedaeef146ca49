package valtelin.gens.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_465;
import standin.juego.Juego;
import valtelin.gens.client.mixin.AbstractContainerScreenAccessor;

/** PVs inteligentes a través del juego stand-in: fotos al abrir a mano, dibujo alrededor, buscador y click. */
class PvInteligentesTest {
    static final Path PVS = FabricLoader.getInstance().getConfigDir().resolve("valtelin_gens_pvs.json");

    @BeforeAll
    static void iniciar() throws Exception {
        Files.deleteIfExists(PVS);
        Juego.iniciar();
        Juego.comando("entrar Valtelin");
    }

    @BeforeEach
    void limpiar() {
        if (class_310.method_1551().field_1755 != null) Juego.comando("tecla 256");
        ValtelinGensClient.fotosPvs.clear();
        PvInteligentes.busqueda = "";
        ModConfig.pvInteligentes = true;
    }

    /** /pv N y, enseguida, el contenedor que abre el server; luego un tick. */
    static void abrirPv(int n, String items) {
        Juego.comando("decir /pv " + n);
        Juego.comando("contenedor 1 PV " + n + " | " + items);
        Juego.ticks(1);
    }

    static class_465<?> pantalla() { return (class_465<?>) class_310.method_1551().field_1755; }

    @Test
    void laPvAbiertaAManoRenuevaSuFotoAlCerrarse() throws Exception {
        abrirPv(2, "diamond*5");
        assertNull(ValtelinGensClient.fotosPvs.get(2), "la foto se saca al cerrar, con los items ya cargados");
        Juego.comando("tecla 256");
        assertEquals("Diamond", ValtelinGensClient.fotosPvs.get(2).get(0).nombre());
        assertTrue(Files.readString(PVS).contains("minecraft:diamond"));

        // Un contenedor sin /pv antes, o que abre pasados los 3 s, no es una PV.
        Juego.comando("contenedor 1 Cofre | stone");
        Juego.comando("tecla 256");
        Juego.comando("decir /pv 5");
        Juego.ticks(ValtelinGensClient.ESPERA_PV_TICKS);
        Juego.comando("contenedor 1 PV 5 | stone");
        Juego.comando("tecla 256");
        assertEquals(Set.of(2), ValtelinGensClient.fotosPvs.keySet());
    }

    @Test
    void dibujaLasOtrasPvsConBuscadorYClickParaSaltar() {
        abrirPv(3, "stone");                    // abrir otra encima también renueva la foto de la anterior
        abrirPv(1, "diamond*64, iron_ingot");
        abrirPv(2, "wheat*3");
        abrirPv(3, "stone");
        var pos = PvInteligentes.posiciones(pantalla(), 3);
        assertEquals(Set.of(1, 2), pos.keySet(), "las otras PVs, no la abierta");
        int[] pv1 = pos.get(1), pv2 = pos.get(2);
        Juego.frame();
        assertEquals(0xFF555555, Juego.imagen().getRGB(pv1[0], pv1[1]));

        // Buscador: click para enfocarlo y escribir; marca la PV 1 y su item, no la PV 2.
        var a = (AbstractContainerScreenAccessor) pantalla();
        Juego.comando("click " + (a.valtelinGens$getLeftPos() + 5) + " " + (a.valtelinGens$getTopPos() - 10));
        Juego.comando("teclear DIAM");
        Juego.comando("tecla 69");              // la E va al buscador: la PV no se cierra
        assertNotNull(class_310.method_1551().field_1755);
        Juego.frame();
        assertEquals(0xFFFFFF00, Juego.imagen().getRGB(pv1[0], pv1[1]));
        int celda = Juego.imagen().getRGB(pv1[0] + 2, pv1[1] + 12 + 6);   // primera ranura, teñida de amarillo
        assertTrue((celda >> 16 & 0xFF) > 150 && (celda >> 8 & 0xFF) > 150 && (celda & 0xFF) < 100, Integer.toHexString(celda));
        assertEquals(0xFF555555, Juego.imagen().getRGB(pv2[0], pv2[1]));

        Juego.limpiarSalida();
        Juego.comando("click " + (pv2[0] + 10) + " " + (pv2[1] + 20));
        assertTrue(Juego.salida().contains("[al servidor] /pv 2"));

        // Apagado: ni buscador ni fotos, y el click no salta.
        ModConfig.pvInteligentes = false;
        abrirPv(3, "stone");
        assertTrue(Screens.getButtons(pantalla()).isEmpty());
        Juego.frame();
        assertNotEquals(0xFF555555, Juego.imagen().getRGB(pv1[0], pv1[1]));
        Juego.limpiarSalida();
        Juego.comando("click " + (pv2[0] + 10) + " " + (pv2[1] + 20));
        assertFalse(Juego.salida().stream().anyMatch(l -> l.startsWith("[al servidor] /pv")));
    }
}
