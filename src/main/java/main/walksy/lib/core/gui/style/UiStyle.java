package main.walksy.lib.core.gui.style;

import main.walksy.lib.core.config.internal.InternalConfig;

/**
 * The panel's UI style, as the library's own config sets it.
 */
public final class UiStyle {
    private UiStyle() {
    }

    /** Whether the vanilla Minecraft style is on: animations then snap to their targets. */
    public static boolean minecraft() {
        return InternalConfig.MINECRAFT_STYLE.getValue();
    }
}
