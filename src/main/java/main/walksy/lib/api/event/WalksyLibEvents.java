package main.walksy.lib.api.event;

import main.walksy.lib.core.render.WLGraphics2D;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_9779;

/**
 * Events the library fires for dependent mods.
 */
public final class WalksyLibEvents {
    /** A player's shield was disabled by a hit from the local player. */
    public static final Event<ShieldDisable> SHIELD_DISABLE = EventFactory.createArrayBacked(ShieldDisable.class,
            listeners -> player -> {
                for (ShieldDisable listener : listeners) listener.disable(player);
            });

    /** The in-game HUD is drawn; listeners draw before the HUD spaces, so the spaces paint over them. */
    public static final Event<RenderHud> RENDER_HUD = EventFactory.createArrayBacked(RenderHud.class,
            listeners -> (graphics, tickCounter) -> {
                for (RenderHud listener : listeners) listener.render(graphics, tickCounter);
            });

    private WalksyLibEvents() {
    }

    @FunctionalInterface
    public interface ShieldDisable {
        void disable(class_1657 player);
    }

    @FunctionalInterface
    public interface RenderHud {
        void render(WLGraphics2D graphics, class_9779 tickCounter);
    }
}
