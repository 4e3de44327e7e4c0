package main.walksy.lib.core.gui.liquid;

/**
 * A rounded rectangle on screen, in GUI pixels: where a popover or a panel grows from.
 */
public record LiquidRect(float x, float y, float w, float h, float radius) {
    public float centerX() {
        return x + w / 2f;
    }

    public float centerY() {
        return y + h / 2f;
    }
}
