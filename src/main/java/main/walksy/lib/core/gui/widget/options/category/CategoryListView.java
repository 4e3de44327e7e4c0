package main.walksy.lib.core.gui.widget.options.category;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.PressGate;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;

/**
 * The rows of a category list, shared by the sidebar and the overflow popover: the selected category
 * highlighted, the hovered one lit, and a pick made on release over the row that was pressed.
 */
final class CategoryListView {
    private static final float ROW_HEIGHT = 20f;
    private static final float PADDING = 6f;
    private static final float MIN_WIDTH = 100f;

    private final List<Category> categories;
    private final Supplier<Category> selected;
    private final Consumer<Category> onSelect;
    private final float uiScale;
    private final boolean highlightSelected;
    private final PressGate gate = new PressGate();

    CategoryListView(List<Category> categories, Supplier<Category> selected, Consumer<Category> onSelect, float uiScale,
                     boolean highlightSelected) {
        this.categories = categories;
        this.selected = selected;
        this.onSelect = onSelect;
        this.uiScale = uiScale;
        this.highlightSelected = highlightSelected;
    }

    private float textSize() {
        return Type.CAPTION1.size() * uiScale;
    }

    float rowHeight() {
        return ROW_HEIGHT * uiScale;
    }

    float preferredWidth() {
        float widest = MIN_WIDTH * uiScale;
        for (Category category : categories) {
            widest = Math.max(widest, Fonts.SFPRO_DISPLAY.width(category.getName(), textSize()) + 4 * PADDING * uiScale);
        }
        return widest;
    }

    float preferredHeight() {
        return categories.size() * rowHeight() + 2 * PADDING * uiScale;
    }

    float maxScroll(int viewportHeight) {
        return Math.max(0f, preferredHeight() - viewportHeight);
    }

    /** The row at a screen y for a list whose top is at {@code top}, or -1. */
    private int rowAt(double y, int top, float scrollY) {
        double offset = y - top - PADDING * uiScale + scrollY;
        int row = offset < 0 ? -1 : (int) (offset / rowHeight());
        return row < categories.size() ? row : -1;
    }

    void extract(WLGraphics2D graphics, int x, int y, int w, int h, int mouseX, int mouseY, float dtSeconds, float alpha,
                 float scroll) {
        int hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h ? rowAt(mouseY, y, scroll) : -1;
        Category current = selected.get();
        float pad = PADDING * uiScale, size = textSize();
        for (int i = 0; i < categories.size(); i++) {
            float top = y + pad + i * rowHeight() - scroll;
            if (top + rowHeight() < y || top > y + h) continue;
            boolean isSelected = highlightSelected && categories.get(i) == current;
            if (isSelected || i == hovered) {
                int fill = isSelected ? ColorUtils.withAlpha(Theme.get().accent(), 0.55f) : 0x1FFFFFFF;
                graphics.fillRoundedGradient(x + pad, top, x + w - pad, top + rowHeight(), fill, fill, fill, fill, 6 * uiScale);
            }
            Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(categories.get(i).getName(), size, w - 4 * pad),
                    x + 2 * pad, top + (rowHeight() - size) / 2f, size, ColorUtils.withAlpha(Theme.get().label(), alpha));
        }
    }

    /** A slim bar on the right while the list overflows. */
    void extractScrollIndicator(WLGraphics2D graphics, int x, int y, int w, int h, float scrollY, float alpha) {
        float max = maxScroll(h);
        if (max <= 0f) return;
        float bar = Math.max(12 * uiScale, h * h / preferredHeight());
        float top = y + (h - bar) * Math.min(1f, scrollY / max);
        int color = ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha);
        graphics.fillRoundedGradient(x + w - 4 * uiScale, top, x + w - 2 * uiScale, top + bar, color, color, color, color, uiScale);
    }

    /**
     * Arms a press on the row under {@code mouseY}; the release picks it when {@code hit} accepts the release and
     * it lands on the same row, then runs {@code afterPick} if there is one. False when no row is under the press.
     */
    boolean click(double mouseY, int top, int height, float scrollY, PressGate.HitTest hit, Runnable afterPick) {
        int row = mouseY < top || mouseY >= top + height ? -1 : rowAt(mouseY, top, scrollY);
        if (row < 0) return false;
        return gate.arm((x, y) -> hit.test(x, y) && rowAt(y, top, scrollY) == row, () -> {
            onSelect.accept(categories.get(row));
            if (afterPick != null) afterPick.run();
        });
    }

    boolean release(double mouseX, double mouseY) {
        return gate.release(mouseX, mouseY);
    }
}
