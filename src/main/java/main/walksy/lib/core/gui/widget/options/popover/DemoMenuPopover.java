/*
 * A four-row popover menu for a PopoverDemo: the first pair of rows sets whether it opens on press
 * or on release, and the second pair picks a small or large press swell. Drawing lights the
 * hovered row and colours the rows that match the demo's state; a click maps its y to a row,
 * writes that setting, then runs close.
 */
package main.walksy.lib.core.gui.widget.options.popover;

import java.util.function.Supplier;

import main.walksy.lib.core.config.internal.PopoverDemo;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

/**
 * The popover demo's menu: each row sets one of the demo's values, and a pick closes the menu. The row that
 * matches the current value shows in the accent colour.
 */
public final class DemoMenuPopover implements PopoverHost.PopoverContent {
    private static final float ROW_HEIGHT = 20f;
    private static final float WIDTH = 140f;
    private static final String[] ROWS = {"Open on Press", "Open on Release", "Soft Swell", "Big Swell"};

    private final PopoverDemo demo;
    private final Runnable close;
    private final Runnable onClosed;
    private final Supplier<GlassStyle> originStyle;
    private final int layer;
    private final float uiScale = WLScreen.uiScaleFactor();

    public DemoMenuPopover(PopoverDemo demo, Runnable close, Runnable onClosed, Supplier<GlassStyle> originStyle, int layer) {
        this.demo = demo;
        this.close = close;
        this.onClosed = onClosed;
        this.originStyle = originStyle;
        this.layer = layer;
    }

    @Override
    public GlassStyle originStyle() {
        // The supplier's style is fetched on each call and given this popover's layer.
        return originStyle.get().layer(layer);
    }

    @Override
    public void onClosed() {
        onClosed.run();
    }

    @Override
    public int preferredWidth() {
        return Math.round(WIDTH * uiScale);
    }

    @Override
    public int preferredHeight() {
        // Four rows of 20 units each: at a UI scale of 1.25 this is 100.
        return Math.round(ROWS.length * ROW_HEIGHT * uiScale);
    }

    /**
     * Rows 0 and 1 test opposite values of openOnPress; rows 2 and 3 split the swell at 1.15,
     * which lies between the 1.1 and 1.25 that a click writes.
     */
    private boolean current(int row) {
        return switch (row) {
            case 0 -> demo.openOnPress();
            case 1 -> !demo.openOnPress();
            case 2 -> demo.pressSwell() < 1.15f;
            default -> demo.pressSwell() >= 1.15f;
        };
    }

    @Override
    public void extract(WLGraphics2D graphics, int panelX, int panelY, int panelW, int panelH,
                        int mouseX, int mouseY, float delta, float reveal) {
        float rowHeight = ROW_HEIGHT * uiScale, size = Type.CAPTION1.size() * uiScale;
        for (int row = 0; row < ROWS.length; row++) {
            float top = panelY + row * rowHeight;
            if (mouseX >= panelX && mouseX < panelX + panelW && mouseY >= top && mouseY < top + rowHeight) {
                graphics.fill(panelX, top, panelX + panelW, top + rowHeight, ColorUtils.withAlpha(0x33FFFFFF, reveal), null);
            }
            int color = current(row) ? Theme.get().accent() : Theme.get().label();
            Fonts.SFPRO_DISPLAY.extract(graphics, ROWS[row], panelX + 10f * uiScale, top + (rowHeight - size) / 2f,
                    size, ColorUtils.withAlpha(color, reveal));
        }
    }

    @Override
    public boolean mouseClicked(class_11909 event, boolean doubleClick, int panelX, int panelY, int panelW, int panelH) {
        // Only the y offset is used: at a scale of 1, a click 45 below panelY gives 45 / 20 =
        // 2.25, cast to row 2, which sets the swell to 1.1.
        int row = (int) ((event.comp_4799() - panelY) / (ROW_HEIGHT * uiScale));
        if (row < 0 || row >= ROWS.length) return false;
        switch (row) {
            case 0, 1 -> demo.setOpenOnPress(row == 0);
            default -> demo.setPressSwell(row == 2 ? 1.1f : 1.25f);
        }
        // close runs only after a row is handled; a click below the last row returns false and
        // leaves the menu open.
        close.run();
        return true;
    }
}
