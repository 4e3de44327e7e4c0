package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.options.control.LiquidKnob;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

/**
 * A small raised knob with a label that resets something; it presses only while active.
 */
public class ResetButton extends WLWidget {
    private static final float PADDING = 8f;
    private static int lifted;

    private final String label;
    private final Runnable onPress;

    public ResetButton(int x, int y, int width, int height, String label, Runnable onPress) {
        super(x, y, width, height);
        this.label = label;
        this.onPress = onPress;
    }

    private static float textSize(int height) {
        return Math.min(Type.CAPTION1.size() * WLScreen.uiScaleFactor(), height * 0.6f);
    }

    /** The width that fits the label at this height. */
    public static int preferredWidth(String label, int height) {
        return Math.round(Fonts.SFPRO_DISPLAY.width(label, textSize(height)) + 2 * PADDING * WLScreen.uiScaleFactor());
    }

    /** A fresh raised-knob style at the given layer. */
    public static GlassStyle knobStyle(int layer) {
        return LiquidKnob.bevelKnobStyle(layer);
    }

    /**
     * Runs {@code body} with its drawing lifted above the glass. The renderer stand-in draws in call order, so
     * it counts the lift only.
     */
    public static void lift(boolean underGlass, Runnable body) {
        lifted++;
        try {
            body.run();
        } finally {
            lifted--;
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!super.method_25402(click, doubled)) return false;
        onPress.run();
        return true;
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        float alpha = Math.max(0f, Math.min(1f, getAlpha())) * (field_22763 ? 1f : 0.45f);
        graphics.glass().dimensions(method_46426(), method_46427(), method_25368(), method_25364())
                .cornerRadius(method_25364() / 2f)
                .style(knobStyle(LiquidKnob.knobLayer()).scaled(WLScreen.uiScaleFactor()).opacity(alpha))
                .hover(method_25405(mouseX, mouseY) ? 1f : 0f)
                .extract();
        float size = textSize(method_25364());
        lift(false, () -> Fonts.SFPRO_DISPLAY.extract(graphics, label,
                method_46426() + (method_25368() - Fonts.SFPRO_DISPLAY.width(label, size)) / 2f,
                method_46427() + (method_25364() - size) / 2f, size, ColorUtils.withAlpha(Theme.get().label(), alpha)));
    }
}
