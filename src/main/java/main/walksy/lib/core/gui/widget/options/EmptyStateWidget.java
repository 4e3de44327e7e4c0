/*
 * Draws a two-line message, a title over a smaller detail line, both centred across the widget and
 * faded by its alpha; it takes no input, and its height comes from preferredHeight.
 */
package main.walksy.lib.core.gui.widget.options;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;

/**
 * A placeholder row for a page with nothing to show: a title and a detail line, centred.
 */
public class EmptyStateWidget extends WLWidget {
    private final String title;
    private final String detail;

    public EmptyStateWidget(String title, String detail, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.title = title;
        this.detail = detail;
    }

    /**
     * A fixed 48 units times the UI scale, rounded: at a scale of 1.5 this is 72.
     */
    public static int preferredHeight() {
        return Math.round(48f * WLScreen.uiScaleFactor());
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        // Clamped so the alpha given to the colours stays within 0..1 even if getAlpha() falls
        // outside it.
        float alpha = Math.max(0f, Math.min(1f, getAlpha()));
        float s = WLScreen.uiScaleFactor(), titleSize = Type.SUBHEADLINE.size() * s, detailSize = Type.CAPTION1.size() * s;
        float cx = method_46426() + method_25368() / 2f, top = method_46427() + 8f * s;
        // Each line starts half its measured width left of cx, so its midpoint lands on cx; the
        // detail line sits 1.4 title sizes below the title's top.
        Fonts.SFPRO_DISPLAY.extract(graphics, title, cx - Fonts.SFPRO_DISPLAY.width(title, titleSize) / 2f, top,
                titleSize, ColorUtils.withAlpha(Theme.get().label(), alpha));
        Fonts.SFPRO_DISPLAY.extract(graphics, detail, cx - Fonts.SFPRO_DISPLAY.width(detail, detailSize) / 2f,
                top + titleSize * 1.4f, detailSize, ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha));
    }
}
