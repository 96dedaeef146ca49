// Stand-in de Minecraft: Registries; SOUND_EVENT con ~40 sonidos vanilla reales, ITEM crea un item por cada id pedido.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class class_7923 {
    private class_7923() {}

    private static final String[] SONIDOS = {
        "block.note_block.harp", "block.note_block.basedrum", "block.note_block.snare", "block.note_block.hat",
        "block.note_block.bass", "block.note_block.flute", "block.note_block.bell", "block.note_block.guitar",
        "block.note_block.chime", "block.note_block.xylophone", "block.note_block.iron_xylophone",
        "block.note_block.cow_bell", "block.note_block.didgeridoo", "block.note_block.bit", "block.note_block.banjo",
        "block.note_block.pling", "entity.experience_orb.pickup", "entity.player.levelup", "entity.generic.explode",
        "block.bell.use", "entity.cow.ambient", "block.stone.break", "block.stone.step", "block.stone.place",
        "block.stone.hit", "block.stone.fall", "ui.button.click", "entity.bat.takeoff", "entity.villager.ambient",
        "entity.villager.yes", "entity.villager.no", "entity.item.pickup", "entity.arrow.hit_player",
        "block.chest.open", "block.chest.close", "entity.enderman.teleport", "entity.firework_rocket.launch",
        "entity.firework_rocket.blast", "block.anvil.land", "ui.toast.challenge_complete", "entity.wither.spawn",
        "block.amethyst_block.chime", "block.grass.break",
    };

    public static final class_2378<class_3414> field_41172 = sonidos();
    public static final class_2378<class_1792> field_41178 = new Registro<>(class_1792::new);

    private static class_2378<class_3414> sonidos() {
        Registro<class_3414> r = new Registro<>(null);
        for (String s : SONIDOS) { class_2960 id = class_2960.method_60656(s); r.valores.put(id, class_3414.method_47908(id)); }
        return r;
    }

    /** Un registro en memoria; con {@code crear}, un id desconocido crea (y guarda) su valor. */
    private static final class Registro<T> implements class_2378<T> {
        final Map<class_2960, T> valores = new LinkedHashMap<>();
        private final Function<class_2960, T> crear;

        Registro(Function<class_2960, T> crear) { this.crear = crear; }

        @Override public synchronized Set<class_2960> method_10235() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(valores.keySet())); }

        /**
         * For items, an unknown id creates and keeps a new item, where Minecraft's item registry
         * returns air; for sounds it gives null.
         */
        @Override public synchronized T method_10223(class_2960 id) {
            return crear == null ? valores.get(id) : valores.computeIfAbsent(id, crear);
        }

        @Override public synchronized class_2960 method_10221(T valor) {
            // A value never registered gives null here, not the default air id Minecraft's item
            // registry reports.
            for (Map.Entry<class_2960, T> e : valores.entrySet()) if (e.getValue() == valor) return e.getKey();
            return null;
        }
    }
}
