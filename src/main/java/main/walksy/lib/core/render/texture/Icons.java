package main.walksy.lib.core.render.texture;

import main.walksy.lib.core.render.WLGraphics2D;

/**
 * The library's icons. Their art is missing, so each draws as a blank placeholder.
 */
public enum Icons {
    UPDATE, CHEVRON, KEYBOARD;

    /** Draws the icon with its top-left at (x, y), {@code size} square, tinted. */
    public void extract(WLGraphics2D graphics, float x, float y, float size, int argb) {
    }

    /** Draws the icon centred at (centerX, centerY), turned by {@code rotation} degrees. */
    public void extractCentered(WLGraphics2D graphics, float centerX, float centerY, float size, int argb, float rotation) {
    }
}
