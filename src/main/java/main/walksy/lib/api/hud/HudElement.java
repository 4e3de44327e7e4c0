package main.walksy.lib.api.hud;

import java.util.List;

import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.core.render.WLGraphics2D;

/**
 * Something a mod draws on the in-game HUD, placed by the player in the HUD editor. It draws at (0, 0) in its
 * own unscaled {@link #width()} by {@link #height()} box; the library moves and scales it into place.
 */
public interface HudElement {
    /** Unique and stable: the saved position is kept under it. */
    String id();

    String name();

    int width();

    int height();

    /** Draws the element; {@code editing} is true in the HUD editor's preview. */
    void render(WLGraphics2D graphics, boolean editing);

    /** Default place, as fractions of the free room across and down the screen. */
    default float defaultX() {
        return 0f;
    }

    default float defaultY() {
        return 0f;
    }

    /** Whether the element currently shows in game. */
    default boolean visible() {
        return true;
    }

    /** The change in scale per scroll notch in the HUD editor. */
    default float scaleStep() {
        return 0.1f;
    }

    /** The option groups the HUD editor's panel shows for the element; none by default. */
    default List<OptionGroup> options() {
        return List.of();
    }
}
