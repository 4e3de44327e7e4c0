package main.walksy.lib.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

/**
 * Events the library fires for dependent mods.
 */
public final class WalksyLibEvents {
    /** A player's shield was disabled by a hit from the local player. */
    public static final Event<ShieldDisable> SHIELD_DISABLE = EventFactory.createArrayBacked(ShieldDisable.class,
            listeners -> player -> {
                for (ShieldDisable listener : listeners) listener.disable(player);
            });

    private WalksyLibEvents() {
    }

    @FunctionalInterface
    public interface ShieldDisable {
        void disable(class_1657 player);
    }
}
