package main.walksy.lib.core.gui.widget.options.category;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.gui.widget.ScrollGlide;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.render.TextQueueMark;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_11909;
import net.minecraft.class_3532;

import org.joml.Matrix3x2fStack;

/**
 * The category dock's right-side popout: a glass panel wearing the
 * scrollable {@link CategoryListView}, placed just past the dock's right
 * edge and centred on the dock.
 *
 * <p>It slides in on open and out on close instead of popping, and on open
 * it also settles from a slight scale-down to full size. Drawing is clipped
 * to the dock's right edge, so the panel emerges from behind the dock as it
 * slides.
 *
 * <p>The slide is shared static state rather than per-instance, so it
 * survives the widget being recreated. {@code wanted} is the desired state;
 * {@code presence} eases toward it.
 */
public class CategorySidebarWidget extends WLWidget {
    private static final float PANEL_GAP = 10f;
    private static final float CORNER_RADIUS = 12f;

    /** Rate the shared presence chases its target. */
    private static final float PRESENCE_SPEED = 11f;
    /** Scale the panel rests at and grows from. Slight: it only nudges up on open. */
    private static final float REST_SCALE = 0.9f;
    /** Fraction of the settle spent sliding (the rest scales in place). */
    private static final float SLIDE_END = 0.62f;
    private static final float SCROLL_ROWS = 2f;
    /** Settle factor for the list's eased scroll glide. */
    private static final float SCROLL_GLIDE_SPEED = 14f;

    /** Shared, eased 0..1 presence; every sidebar instance reads the same value so it survives rebuilds. */
    private static float presence;
    /** Shared desired state. */
    private static boolean wanted;

    /** Sets the desired state; {@link #tickPresence} eases toward it. */
    public static void setWanted(boolean value) {
        wanted = value;
    }

    /** Snaps presence to the desired extreme without easing. */
    public static void snapToWanted() {
        // Skips the easing, for use when the sidebar should appear or vanish in a single frame.
        presence = wanted ? 1f : 0f;
    }

    /** Eases the shared presence toward its target; call once per frame. */
    public static void tickPresence(float dt) {
        // A non-finite or non-positive delta leaves presence unchanged.
        if (!Float.isFinite(dt) || dt <= 0f) return;
        float target = wanted ? 1f : 0f;
        // The Minecraft style jumps straight to the target. Otherwise presence closes 1 -
        // exp(-11·dt) of the gap; at dt 1/60 that is about 0.167 per frame.
        presence = UiStyle.minecraft()
                ? target
                : presence + (target - presence) * (1f - (float) Math.exp(-PRESENCE_SPEED * dt));
        // Exponential easing never lands exactly on 0 or 1. Snapping lets isGone and the 0.999
        // input checks settle.
        if (presence > 0.999f) presence = 1f; else if (presence < 1e-3f) presence = 0f;
    }

    /** True while the shared presence is fully shut. */
    public static boolean isGone() {
        return presence <= 0.001f;
    }

    /** True once the sidebar has been asked to leave; the widget is still on screen until {@link #isGone} settles. */
    public boolean isLeaving() {
        return !wanted;
    }

    private final List<Category> categories;
    private final CategoryListView list;
    private final float uiScale;
    /** Dock's right edge, the panel's clip line. */
    private final float clipLeft;
    private final float centerY;
    private final int maxHeight;
    private float scrollY;
    private float scrollTarget;
    private final ScrollGlide glide = new ScrollGlide();

    public CategorySidebarWidget(
            List<Category> categories,
            Consumer<Category> onSelect,
            Supplier<Category> selectedSupplier,
            float panelRight,
            float centerY,
            int maxHeight
    ) {
        // Starts at 1×1 because the real size depends on the list, which is measured below.
        super(0, 0, 1, 1);
        this.categories = categories;
        this.centerY = centerY;
        this.maxHeight = maxHeight;
        this.uiScale = WLScreen.uiScaleFactor();
        this.list = new CategoryListView(categories, selectedSupplier, onSelect, this.uiScale, true);
        this.method_25358(Math.max(1, Math.round(this.list.preferredWidth())));
        // The height is capped at maxHeight but kept at least 1; the list scrolls past the cap.
        this.method_53533(Math.max(1, Math.min(maxHeight, Math.round(this.list.preferredHeight()))));
        this.clipLeft = panelRight;
        // For example, panelRight 300 at scale 1.5 puts x at 315.
        this.method_46421(Math.round(panelRight + PANEL_GAP * this.uiScale));
        this.method_46419(Math.round(centerY - this.method_25364() / 2f));
    }

    /** True when this sidebar still matches the given dock layout and UI scale. */
    public boolean matches(List<Category> categories, float panelRight, float centerY, int maxHeight) {
        // uiScale is compared because the size, position and list were all fixed at construction
        // time for that scale.
        return this.categories.equals(categories)
                && this.method_46426() == Math.round(panelRight + PANEL_GAP * this.uiScale)
                && this.centerY == centerY
                && this.maxHeight == maxHeight
                && this.uiScale == WLScreen.uiScaleFactor();
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float alpha = Math.max(0f, Math.min(1f, this.getAlpha()));
        float p = presence;
        // Uses the same 0.001 threshold as isGone.
        if (alpha <= 0.001f || p <= 0.001f) return;

        float dt = WLRenderSystem.frameDeltaSeconds(); if (!Float.isFinite(dt) || dt < 0f) dt = 0f;

        // Slide over the first SLIDE_END of the shared presence, then scale
        // up in place over the rest.
        float slideT = smooth(class_3532.method_15363(p / SLIDE_END, 0f, 1f));
        // With SLIDE_END 0.62, the slide finishes at p 0.62 and scaling runs from there. At p
        // 0.81, standT is smooth(0.5) = 0.5.
        float standT = smooth(class_3532.method_15363((p - SLIDE_END) / (1f - SLIDE_END), 0f, 1f));
        // At p 0 the shift is width plus gap, which puts the panel's right edge exactly on the
        // clip line, so it is fully hidden.
        float slide = (this.method_25368() + PANEL_GAP * this.uiScale) * (1f - slideT);
        float scale = REST_SCALE + (1f - REST_SCALE) * standT;
        float cx = this.method_46426() + this.method_25368() / 2f;
        float cy = this.method_46427() + this.method_25364() / 2f;
        // The fade follows only the slide, so the panel is fully opaque while it scales up in
        // place.
        float fade = alpha * slideT;

        int clip = Math.round(this.clipLeft);
        // The large fixed extent means only the left edge, at the dock's edge, actually clips.
        graphics.enableScissor(clip, 0, clip + 10000, 10000);
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(-slide, 0f);
        // Scales about the panel centre before the slide shift, so the scale-up stays centred
        // wherever the slide is.
        pose.translate(cx, cy);
        pose.scale(scale, scale);
        pose.translate(-cx, -cy);
        try {
            graphics.glass()
                    .dimensions(this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364())
                    .cornerRadius(CORNER_RADIUS * this.uiScale)
                    .style(WalksyLibPanelScreen.panelStyle().scaled(this.uiScale).layer(5).opacity(fade))
                    .extract();
            // Nested inside the dock clip. Each scissor is turned off in its own finally, inner
            // first.
            graphics.enableScissor(
                    Math.round(this.method_46426()),
                    Math.round(this.method_46427()),
                    Math.round(this.method_46426() + this.method_25368()),
                    Math.round(this.method_46427() + this.method_25364())
            );
            try {
                this.scrollTarget = class_3532.method_15363(this.scrollTarget, 0f, this.list.maxScroll(this.method_25364()));
                this.scrollY = class_3532.method_15363(this.glide.step(this.scrollY, this.scrollTarget, SCROLL_GLIDE_SPEED, dt), 0f, this.list.maxScroll(this.method_25364()));
                // The text mark is taken before the content stratum begins and handed back after
                // it ends, so the list's text is marked as content.
                TextQueueMark textMark = WLRenderSystem.textMark();
                WLRenderSystem.contentStratum().begin();
                try {
                    this.list.extract(
                            graphics,
                            this.method_46426(),
                            this.method_46427(),
                            this.method_25368(),
                            this.method_25364(),
                            mouseX,
                            mouseY,
                            dt,
                            fade,
                            ScrollGlide.shown(this.scrollY)
                    );
                    this.list.extractScrollIndicator(graphics, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), this.scrollY, fade);
                } finally { WLRenderSystem.contentStratum().end(); WLRenderSystem.markContentText(textMark); }
            } finally {
                graphics.disableScissor();
            }
        } finally {
            pose.popMatrix();
            graphics.disableScissor();
        }
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        float max = this.list.maxScroll(this.method_25364());
        // Scrolling works only when fully present and with the pointer over the panel, so the
        // wheel does nothing mid-slide.
        if (max <= 0f || presence < 0.999f || !this.method_25405(mouseX, mouseY)) return false;
        this.scrollTarget = class_3532.method_15363(this.scrollTarget - (float) scrollY * SCROLL_ROWS * this.list.rowHeight(), 0f, max);
        return true;
    }

    /** Smoothstep, so each leg of the slide eases in and out instead of ramping linearly. */
    private static float smooth(float t) {
        // Smoothstep: 0.5 maps to 0.5 and 0.25 to 0.15625, and the slope is zero at both ends.
        return t * t * (3f - 2f * t);
    }

    @Override
    public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Presses are ignored until the slide and scale-up have fully settled.
        if (mouseButtonEvent.method_74245() != 0 || !this.field_22763 || presence < 0.999f
                || !this.method_25405(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799())) return false;
        // No close action is passed; the sidebar leaves only through setWanted.
        return this.list.click(mouseButtonEvent.comp_4799(), this.method_46427(), this.method_25364(), this.scrollY, this::method_25405, null);
    }

    @Override
    public boolean method_25406(class_11909 mouseButtonEvent) {
        return this.list.release(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799());
    }
}
