/*
 * Collects one glass surface's rectangle, corner radius, style and hover amount through chained
 * setters. extract() then registers the shape with the render system's glass uniforms and queues a
 * single rounded fill on the graphics object, coloured with the style's tint RGB and an alpha
 * built from opacity, tint strength and hover.
 */
package main.walksy.lib.core.render.glass;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;

/**
 * One glass surface. The renderer stand-in draws it as a rounded fill of the style's tint at its opacity,
 * brightened by hover.
 */
public final class GlassBuilder {
    private final WLGraphics2D graphics;
    private float x;
    private float y;
    private float width;
    private float height;
    private float radius;
    private float hover;
    private GlassStyle style = new GlassStyle();

    public GlassBuilder(WLGraphics2D graphics) {
        this.graphics = graphics;
    }

    public GlassBuilder dimensions(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public GlassBuilder cornerRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public GlassBuilder style(GlassStyle style) {
        this.style = style;
        return this;
    }

    /** A 0..1 hover glow. */
    public GlassBuilder hover(float hover) {
        this.hover = hover;
        return this;
    }

    public void extract() {
        WLRenderSystem.glassUniforms().register();
        // Hover adds up to 0.12 to the tint strength, capped at 1, and opacity then scales it.
        // With the default style (opacity 1, strength 0.2) and hover 1, this gives 0.32.
        float alpha = style.getOpacity() * Math.min(1f, style.getTintAlpha() + 0.12f * hover);
        // The alpha is clamped to 0..1 and packed into the top byte over the tint's low 24 bits,
        // so 0.32 * 255 rounds to 82 and white becomes 0x52FFFFFF.
        int argb = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24 | style.getTintColor() & 0xFFFFFF;
        // The fields are copied to locals so the queued lambda draws the values of this call, even
        // if the builder is changed before the lambda runs.
        float x0 = x, y0 = y, x1 = x + width, y1 = y + height, r = radius;
        graphics.submit(target -> target.fillRounded(x0, y0, x1, y1, r, argb));
    }
}
