/*
 * Draws a round chevron button that opens a scrollable popover of categories through the supplied
 * openAt callback. The popover's left edge sits PANEL_GAP, times the UI scale, past panelRight,
 * and its top is placed so that its preferred height is centred on panelCenterY. The button and
 * its inner CategoryListPopover share the popoverActive flag. openList sets it and the popover's
 * onClosed clears it, and while it is set the button skips drawing and ignores presses. The
 * popover keeps its own eased scroll state and forwards drawing, clicks and releases to a
 * CategoryListView. Callers can use matches to keep a button while the layout and UI scale are
 * unchanged.
 */
package main.walksy.lib.core.gui.widget.options.category;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.PressFeel;
import main.walksy.lib.core.gui.widget.PressGate;
import main.walksy.lib.core.gui.widget.ScrollGlide;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;
import net.minecraft.class_3532;

/**
 * Round chevron button that opens a scrollable popover list of categories,
 * placed just past the dock's right edge and centred on the dock.
 */
public class CategoryOverflowButton extends WLWidget {
    /**
     * Shared by every instance; each constructor takes the next value as its style's fade key, so
     * no two buttons get the same key from here.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(6033392L);

    /** Icon size as a fraction of the button's square edge. */
    private static final float CHEVRON_RATIO = 0.42f;
    private static final float HOVER_SPEED = 14f;
    /**
     * Wheel distance per notch, in list rows; mouseScrolled multiplies it by the list's rowHeight.
     */
    private static final float SCROLL_ROWS = 2f;
    /** Settle factor for the popover list's eased scroll glide. */
    private static final float SCROLL_GLIDE_SPEED = 18f;
    /** Gap, before UI scale, between the dock's right edge and the popover list. */
    private static final float PANEL_GAP = 10f;

    private final List<Category> categories;
    private final Consumer<Category> onSelect;
    private final Supplier<Category> selectedSupplier;
    /** Popover opener; when null the button draws but never opens. */
    private final RowContext.OpenAt openAt;
    /**
     * May be null; the click callback checks it before running it.
     */
    private final Runnable closePopover;
    /** Dock's right edge; the popover opens just past it. */
    private final float panelRight;
    /** Tallest popover list allowed; the list scrolls past it. */
    private final int maxListHeight;
    /** Dock's vertical center; the popover centres on it. */
    private final float panelCenterY;
    /**
     * Captured once in the constructor; matches compares it with the current factor, so a UI scale
     * change makes the button report stale.
     */
    private final float uiScale;
    private final GlassStyle style;
    /**
     * Armed in method_25402 with the hit test and openList, and released in method_25406 with the
     * release coordinates; feel reads its held state every frame.
     */
    private final PressGate gate = new PressGate();
    private final PressFeel feel = new PressFeel();
    /**
     * Eased 0..1 hover amount fed to the glass; it is zeroed while the popover is open, so the
     * button comes back unhovered.
     */
    private float hoverAnim;

    /** True while this button's popover list is open. */
    private boolean popoverActive;

    public CategoryOverflowButton(
            List<Category> categories,
            Consumer<Category> onSelect,
            Supplier<Category> selectedSupplier,
            RowContext.OpenAt openAt,
            Runnable closePopover,
            float panelRight,
            int maxListHeight,
            float panelCenterY,
            int x,
            int y,
            int size
    ) {
        super(x, y, size, size);
        this.categories = categories;
        this.onSelect = onSelect;
        this.selectedSupplier = selectedSupplier;
        this.openAt = openAt;
        this.closePopover = closePopover;
        this.panelRight = panelRight;
        // Floored at 1, so preferredHeight's cap is never zero or negative; matches applies the
        // same floor, so a raw 0 still matches a stored 1.
        this.maxListHeight = Math.max(1, maxListHeight);
        this.panelCenterY = panelCenterY;
        this.uiScale = WLScreen.uiScaleFactor();
        this.style = WalksyLibPanelScreen.floatingChromeStyle()
                .layer(19)
                .tint(WalksyLibPanelScreen.fieldTintColor(), WalksyLibPanelScreen.fieldTintAlpha())
                .fadeKey(FADE_KEYS.incrementAndGet());
    }

    /** True when this button still matches the given layout and UI scale. */
    public boolean matches(List<Category> categories, int maxListHeight, float panelCenterY, int x, int y, int size) {
        // Returns false on any change to the list contents, height cap, dock centre, position,
        // size or UI scale; panelRight is not compared.
        return this.categories.equals(categories)
                && this.maxListHeight == Math.max(1, maxListHeight)
                && this.panelCenterY == panelCenterY
                && method_46426() == x
                && method_46427() == y
                && method_25368() == size
                && uiScale == WLScreen.uiScaleFactor();
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float alpha = class_3532.method_15363(this.getAlpha(), 0f, 1f);
        // While the popover is open the button itself is not drawn; the popover's trigger handoff
        // draws the chevron instead.
        if (alpha <= 0.001f || this.popoverActive) {
            if (this.popoverActive) this.hoverAnim = 0f;
            return;
        }

        // A non-finite or negative frame time becomes 0, so the hover easing never jumps or runs
        // backwards.
        float dt = WLRenderSystem.frameDeltaSeconds(); if (!Float.isFinite(dt) || dt < 0f) dt = 0f;
        // Hover also needs field_22763, while the cursor request gets the hit test and field_22763
        // as separate arguments.
        boolean hovered = this.method_25405(mouseX, mouseY) && this.field_22763;
        WLRenderSystem.cursors().requestControl(this.method_25405(mouseX, mouseY), this.field_22763);
        this.hoverAnim = MathUtils.approach(this.hoverAnim, hovered ? 1f : 0f, HOVER_SPEED, dt);

        // feel is updated before the glass and content draws, so both use this frame's press
        // state.
        this.feel.update(PressFeel.held(this.gate), mouseX, mouseY, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), this.uiScale);
        this.feel.glass(graphics, this.method_25368() / 2f)
                .style(this.style.scaled(this.uiScale).opacity(alpha))
                .hover(this.hoverAnim)
                .extract();
        this.feel.content(graphics, () -> this.extractChevron(graphics, alpha));
    }

    /** Chevron glyph centered in this button, drawn at {@code alpha}. */
    private void extractChevron(WLGraphics2D graphics, float alpha) {
        // Example: a 40 px button gives a 16.8 px icon, offset (40 - 16.8) / 2 = 11.6 px on each
        // axis.
        float iconSize = this.method_25368() * CHEVRON_RATIO;
        Icons.CHEVRON.extract(
                graphics,
                this.method_46426() + (this.method_25368() - iconSize) / 2f,
                this.method_46427() + (this.method_25364() - iconSize) / 2f,
                iconSize,
                ColorUtils.withAlpha(Theme.get().label(), alpha)
        );
    }

    @Override
    public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Only button 0, and only while field_22763 is set and no popover is open; returning false
        // leaves the event to other widgets.
        if (mouseButtonEvent.method_74245() != 0 || !this.field_22763 || this.popoverActive) return false;
        if (!this.method_25405(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799())) return false;
        // With no opener the gate is never armed, so the button draws but cannot open anything.
        if (this.openAt == null) return false;
        return this.gate.arm(this::method_25405, this::openList);
    }

    @Override
    public boolean method_25406(class_11909 mouseButtonEvent) {
        return this.gate.release(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799());
    }

    /** Opens the category list popover anchored to this button's square,
     *  centred vertically on the dock. */
    private void openList() {
        // Rechecked here because the gate runs this after the press; the popoverActive check stops
        // a second popover from opening over the first.
        if (!this.field_22763 || this.popoverActive || this.openAt == null) return;
        this.popoverActive = true;
        // The corner radius is half the width, so the anchor is the same round shape as the
        // button.
        LiquidRect anchor = new LiquidRect(
                this.method_46426(),
                this.method_46427(),
                this.method_25368(),
                this.method_25364(),
                this.method_25368() / 2f
        );
        // A fresh content is built on each open, so scroll starts at 0 every time the list
        // appears.
        CategoryListPopover content = new CategoryListPopover();
        // Example: with a centre of 200 and a preferred height of 120, the panel top is 140.
        float panelY = this.panelCenterY - content.preferredHeight() / 2f;
        // At UI scale 2 the panel opens 20 px past the dock's right edge.
        this.openAt.accept(anchor, this.panelRight + PANEL_GAP * this.uiScale, panelY, content);
    }

    /**
     * Scrollable popover content holding the categories. The list is clipped
     * to the panel rect and scrolls when it is taller than the height cap.
     */
    private final class CategoryListPopover implements PopoverHost.PopoverContent {
        private final CategoryListView list = new CategoryListView(
                CategoryOverflowButton.this.categories,
                CategoryOverflowButton.this.selectedSupplier,
                CategoryOverflowButton.this.onSelect,
                CategoryOverflowButton.this.uiScale,
                true
        );
        private float scrollY;
        private float scrollTarget;
        private final ScrollGlide glide = new ScrollGlide();

        @Override
        public GlassStyle originStyle() {
            return PopoverHost.panelStyle(30).scaled(CategoryOverflowButton.this.uiScale);
        }

        @Override
        public boolean keepsOriginStyle() {
            return true;
        }

        @Override
        public boolean bridged() {
            return false;
        }

        /**
         * Clearing the flag lets the button draw and accept presses again.
         */
        @Override
        public void onClosed() {
            CategoryOverflowButton.this.popoverActive = false;
        }

        @Override
        public boolean hasTriggerHandoff() {
            return true;
        }

        @Override
        public void extractTriggerHandoff(WLGraphics2D graphics, float handoff) {
            // The chevron fades by the handoff factor times the button's own alpha, continuing
            // where the button stopped drawing.
            CategoryOverflowButton.this.extractChevron(
                    graphics,
                    handoff * class_3532.method_15363(CategoryOverflowButton.this.getAlpha(), 0f, 1f)
            );
        }

        @Override
        public int preferredWidth() {
            return Math.round(this.list.preferredWidth());
        }

        @Override
        public int preferredHeight() {
            // Example: a 300 px list with a 180 px cap reports 180, and the remaining 120 px is
            // reached by scrolling.
            return Math.min(
                    CategoryOverflowButton.this.maxListHeight,
                    Math.round(this.list.preferredHeight())
            );
        }

        @Override
        public void extract(
                WLGraphics2D graphics,
                int panelX,
                int panelY,
                int panelW,
                int panelH,
                int mouseX,
                int mouseY,
                float delta,
                float reveal
        ) {
            // The glide and the list both receive this delta / 20 value as their time step.
            float dtSeconds = delta / 20f;
            // Recomputed every frame from the panel height actually given, which may differ from
            // preferredHeight.
            float max = this.list.maxScroll(panelH);
            // The target is passed through method_15363 with the current range before gliding, so
            // a shrunken range pulls it back first.
            this.scrollTarget = class_3532.method_15363(this.scrollTarget, 0f, max);
            this.scrollY = class_3532.method_15363(this.glide.step(this.scrollY, this.scrollTarget, SCROLL_GLIDE_SPEED, dtSeconds), 0f, max);
            // The scissor is disabled in finally, so a failing list draw still leaves clipping
            // restored.
            graphics.enableScissor(panelX, panelY, panelX + panelW, panelY + panelH);
            try {
                // The list draws at ScrollGlide.shown of scrollY, while the indicator gets the raw
                // scrollY.
                this.list.extract(graphics, panelX, panelY, panelW, panelH, mouseX, mouseY, dtSeconds, reveal, ScrollGlide.shown(this.scrollY));
                this.list.extractScrollIndicator(graphics, panelX, panelY, panelW, panelH, this.scrollY, reveal);
            } finally {
                graphics.disableScissor();
            }
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, int panelX, int panelY, int panelW, int panelH) {
            float max = this.list.maxScroll(panelH);
            // Returning false when nothing can scroll lets the wheel event reach other handlers.
            if (max <= 0f) return false;
            // Example: a notch of -1 with 20 px rows raises the target by 2 * 20 = 40 px before it
            // is passed through method_15363 with 0 and max.
            this.scrollTarget = class_3532.method_15363(this.scrollTarget - (float) scrollY * SCROLL_ROWS * this.list.rowHeight(), 0f, max);
            return true;
        }

        @Override
        public boolean mouseClicked(class_11909 event, boolean doubleClick, int panelX, int panelY, int panelW, int panelH) {
            // The in-panel test is half-open on both axes, and the closer callback does nothing
            // when closePopover is null.
            return this.list.click(
                    event.comp_4799(),
                    panelY,
                    panelH,
                    this.scrollY,
                    (px, py) -> px >= panelX && px < panelX + panelW && py >= panelY && py < panelY + panelH,
                    () -> {
                        if (CategoryOverflowButton.this.closePopover != null) CategoryOverflowButton.this.closePopover.run();
                    }
            );
        }

        @Override
        public boolean mouseReleased(class_11909 event) {
            // Forwards the release to the list.
            return this.list.release(event.comp_4798(), event.comp_4799());
        }
    }
}
