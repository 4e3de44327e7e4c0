package main.walksy.lib.core.gui.widget.options;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;

/**
 * One option: its name and description on the left, its control on the right of the label line, and an
 * extra band below for what the control needs to say. The row's height follows the band.
 */
public abstract class OptionRowWidget<T> extends WLWidget {
    protected static final float LABEL_SIZE = 12f;
    protected static final float DESCRIPTION_SIZE = 10f;
    private static final float LABEL_HEIGHT = 24f;
    private static final float PADDING = 8f;

    protected final Option<T> option;
    protected final RowContext ctx;
    protected final float uiScale = WLScreen.uiScaleFactor();

    protected OptionRowWidget(Option<T> option, RowContext ctx, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.option = option;
        this.ctx = ctx;
    }

    /** The height of a row with no extra band, at the current UI scale. */
    public static int preferredHeight() {
        return Math.round((LABEL_HEIGHT + DESCRIPTION_SIZE * 1.6f) * WLScreen.uiScaleFactor());
    }

    protected int LABEL_COLOR() {
        return Theme.get().label();
    }

    protected int LABEL_COLOR_DISABLED() {
        return Theme.get().tertiaryLabel();
    }

    protected float rowLabelHeight() {
        return LABEL_HEIGHT * uiScale;
    }

    protected float controlAreaWidth() {
        return method_25368() * 0.45f;
    }

    protected float extraBandTop() {
        return method_46427() + (float) preferredHeight();
    }

    /** Extra height below the row's content; none by default. */
    protected float extraBandHeight() {
        return 0f;
    }

    protected float bandAlphaAt(float y) {
        return Math.max(0f, Math.min(1f, getAlpha()));
    }

    /** Words of {@code text} in lines no wider than {@code width} at {@code size}. */
    protected List<String> wrapAt(String text, float width, float size) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && Fonts.SFPRO_DISPLAY.width(next, size) > width) {
                lines.add(line);
                next = word;
            }
            line = next;
        }
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    /** True when an open popover covers the point. */
    protected boolean coveredByOverlay(double x, double y) {
        return PopoverHost.covers(x, y);
    }

    protected boolean isInteractive() {
        return field_22763 && field_22764 && getAlpha() > 0.01f;
    }

    protected boolean openPopover(LiquidRect anchor, PopoverHost.PopoverContent content) {
        ctx.open().accept(anchor, content);
        return true;
    }

    protected void closePopover() {
        ctx.close().run();
    }

    /** Draws the control on the right of the label line; {@code dt} is in seconds. */
    protected abstract void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha,
                                           boolean available);

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        method_53533(Math.round(preferredHeight() + extraBandHeight()));
        float alpha = Math.max(0f, Math.min(1f, getAlpha()));
        float label = LABEL_SIZE * uiScale, description = DESCRIPTION_SIZE * uiScale;
        float x = method_46426() + PADDING * uiScale;
        float textWidth = method_25368() - controlAreaWidth() - 2 * PADDING * uiScale;
        int color = field_22763 ? LABEL_COLOR() : LABEL_COLOR_DISABLED();
        Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(option.getName(), label, textWidth), x,
                method_46427() + (rowLabelHeight() - label) / 2f, label, ColorUtils.withAlpha(color, alpha));
        Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(option.getDescription(), description,
                        method_25368() - 2 * PADDING * uiScale), x, method_46427() + rowLabelHeight(), description,
                ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha));
        extractControl(graphics, mouseX, mouseY, WLRenderSystem.frameDeltaSeconds(), alpha, field_22763);
    }
}
