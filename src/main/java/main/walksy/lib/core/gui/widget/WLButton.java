/*
 * A glass button. A press that the base widget accepts calls the PressAction with the button
 * itself. Each draw paints the glass over the widget's bounds, then centres the label on it unless
 * the label is empty.
 */
package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

/**
 * A glass button with an optional label; a left press on it while active runs its action.
 */
public class WLButton extends WLWidget {
    @FunctionalInterface
    public interface PressAction {
        void onPress(WLButton button);
    }

    private final PressAction onPress;
    /**
     * Each button owns its style; style() returns this instance, so changes made through it show
     * on the next draw.
     */
    private final GlassStyle style = new GlassStyle();
    private String label;
    private float cornerRadius;
    private int textColor = Theme.get().label();

    public WLButton(int x, int y, int width, int height, String label, PressAction onPress) {
        super(x, y, width, height);
        this.label = label;
        this.onPress = onPress;
    }

    /** A square, label-less button; the caller paints its glyph. */
    public static WLButton icon(int x, int y, int width, int height, PressAction onPress) {
        return new WLButton(x, y, width, height, "", onPress);
    }

    /** This button's own style, changed in place. */
    public GlassStyle style() {
        return style;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public void setTextColor(int argb) {
        this.textColor = argb;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // The action runs only when the base widget accepts the click; otherwise the click is
        // reported as unhandled.
        if (!super.method_25402(click, doubled)) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        float alpha = Math.max(0f, Math.min(1f, getAlpha()));
        // Inactive buttons draw a derived inactive style instead of their own, scaled to the UI
        // and faded by the clamped alpha.
        graphics.glass().dimensions(method_46426(), method_46427(), method_25368(), method_25364())
                .cornerRadius(cornerRadius)
                .style((field_22763 ? style : GlassStyle.inactive(style)).scaled(WLScreen.uiScaleFactor()).opacity(alpha))
                .hover(method_25405(mouseX, mouseY) ? 1f : 0f)
                .extract();
        // Icon buttons stop after the glass, leaving the glyph to the caller.
        if (label.isEmpty()) return;
        // Caption size at UI scale, capped at 60% of height: at scale 1 a 12-pixel button gets 7.2
        // instead of 10.
        float size = Math.min(Type.CAPTION1.size() * WLScreen.uiScaleFactor(), method_25364() * 0.6f);
        // Centred by measured width and by size, using the glass's alpha.
        Fonts.SFPRO_DISPLAY.extract(graphics, label,
                method_46426() + (method_25368() - Fonts.SFPRO_DISPLAY.width(label, size)) / 2f,
                method_46427() + (method_25364() - size) / 2f, size, ColorUtils.withAlpha(textColor, alpha));
    }
}
