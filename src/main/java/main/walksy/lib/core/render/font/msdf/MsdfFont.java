package main.walksy.lib.core.render.font.msdf;

import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_310;
import net.minecraft.class_327;

/**
 * A text face at any size. The renderer stand-in draws it through the game's text renderer, scaled from its
 * 9-pixel line to {@code size}; the ascent is 7/9 of the size.
 */
public final class MsdfFont {
    private static final float LINE = 9f;
    private static final String ELLIPSIS = "…";

    private static class_327 renderer() {
        return class_310.method_1551().field_1772;
    }

    public float width(String text, float size) {
        return renderer().method_1727(text) * size / LINE;
    }

    /** The text, cut with an ellipsis where needed, so that it fits {@code maxWidth} at {@code size}. */
    public String truncate(String text, float size, float maxWidth) {
        if (width(text, size) <= maxWidth) return text;
        for (int end = text.length() - 1; end > 0; end--) {
            String cut = text.substring(0, end).stripTrailing() + ELLIPSIS;
            if (width(cut, size) <= maxWidth) return cut;
        }
        return ELLIPSIS;
    }

    /** True when the size draws the line on whole device pixels. */
    public boolean pixelated(float size) {
        float devicePx = size * class_310.method_1551().method_22683().method_4495();
        return devicePx % LINE == 0;
    }

    public float leftForPixelCenter(float centerX, String text, float size) {
        return DevicePixels.snapX(centerX - width(text, size) / 2f);
    }

    public float topForPixelCenter(float centerY, float size) {
        return DevicePixels.snapY(centerY - size / 2f);
    }

    public float topForBaseline(float baselineY, float size) {
        return baselineY - size * 7f / LINE;
    }

    /** Draws the text with its top-left at (x, topY). */
    public void extract(WLGraphics2D graphics, String text, float x, float topY, float size, int argb) {
        WLRenderSystem.textQueued();
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, topY).scale(size / LINE);
        graphics.submit(target -> target.method_51433(renderer(), text, 0, 0, argb, false));
        graphics.pose().popMatrix();
    }
}
