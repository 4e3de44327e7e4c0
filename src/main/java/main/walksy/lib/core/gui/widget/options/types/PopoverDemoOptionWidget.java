package main.walksy.lib.core.gui.widget.options.types;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.config.internal.PopoverDemo;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.LiquidKnob;
import main.walksy.lib.core.gui.widget.options.popover.DemoMenuPopover;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;
import net.minecraft.class_3532;

/** An option control with a round button that opens a demo popover menu. */
public class PopoverDemoOptionWidget extends OptionRowWidget<PopoverDemo> {

    /** The button's diameter as a fraction of the row label height. */
    private static final float BUTTON_RATIO = 0.95f;
    /** The chevron glyph's size as a fraction of the button's diameter. */
    private static final float ICON_RATIO = 0.5f;
    /** Tint alpha reached when the press feedback tints the button fully white. */
    private static final float WHITE_TINT_ALPHA = 1.1f;

    /** Whether the button is currently held down. */
    private boolean pressed;
    /** Whether the popover opened by this button is currently showing. */
    private boolean popoverOpen;
    /** The eased press amount (0 = released, 1 = fully pressed); drives the scale, tint, and icon fade. */
    private float press;
    /** The press spring velocity, integrated against the live demo stiffness and damping. */
    private float pressVelocity;

    // unscaled button geometry in screen space
    private float buttonX, buttonY, buttonSize;

    public PopoverDemoOptionWidget(Option<PopoverDemo> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
    }

    private PopoverDemo demo() {
        return option.getValue();
    }

    /** Current press scale — eased between 1 (released) and the live swell (fully pressed). */
    private float scale() {
        // press is not clamped, so spring overshoot carries into the scale; e.g. swell 1.1 at
        // press 0.5 gives 1.05.
        return 1f + (demo().pressSwell() - 1f) * press;
    }

    /**
     * Button geometry in screen space at the current eased scale, scaled about the
     * static center so the glyph stays in place. Used for drawing and as the popover anchor.
     */
    private LiquidRect buttonRect() {
        float size = buttonSize * scale();
        float cx = buttonX + buttonSize / 2f, cy = buttonY + buttonSize / 2f;
        return new LiquidRect(cx - size / 2f, cy - size / 2f, size, size, size / 2f);
    }

    /**
     * The button glass at the given layer, tinted toward the knob body color by the
     * press-feedback amount.
     */
    private GlassStyle buttonStyle(int layer) {
        GlassStyle base = LiquidKnob.bevelKnobStyle(layer);
        float white = class_3532.method_15363(demo().pressWhite() * press, 0f, 1f);
        // Below this threshold the base tint is left unchanged.
        if (white > 0.001f) {
            base.tint(ColorUtils.lerpColor(base.getTintColor(), Theme.get().knobBody(), white),
                class_3532.method_16439(white, base.getTintAlpha(), WHITE_TINT_ALPHA));
        }
        return base;
    }

    private void stepPress(float dt) {
        float target = pressed ? 1f : 0f;
        // The Minecraft style snaps to the target with no velocity; a non-positive dt leaves the
        // spring state untouched.
        if (UiStyle.minecraft() || dt <= 0f) {
            if (UiStyle.minecraft()) { press = target; pressVelocity = 0f; }
            return;
        }
        PopoverDemo d = demo();
        // integrate the spring in fixed sub-steps of 1/240 s
        int steps = (int) Math.ceil(dt / 0.004166667f);
        float h = dt / steps;
        for (int i = 0; i < steps; i++) {
            float accel = (target - press) * d.pressStiffness() - pressVelocity * d.pressDamping();
            pressVelocity += accel * h;
            press += pressVelocity * h;
        }
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        // geometry uses the option label height
        buttonSize = rowLabelHeight() * BUTTON_RATIO;
        buttonX = method_46426() + method_25368() - 8f * uiScale - buttonSize;
        buttonY = method_46427() + (rowLabelHeight() - buttonSize) / 2f;
        // Geometry is recomputed each frame before stepping and hit-testing, so mouse events use
        // the last drawn layout.
        stepPress(dt);
        boolean over = isOverButton(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY);
        // The cursor is requested before the early return, so it still updates while the popover
        // is open.
        WLRenderSystem.cursors().requestControl(over, available);

        if (popoverOpen) return; // the button isn't drawn while its popover is open
        LiquidRect r = buttonRect();
        graphics.glass().dimensions(r.x(), r.y(), r.w(), r.h()).cornerRadius(r.h() / 2f)
            .style(buttonStyle(12).scaled(uiScale).opacity(alpha)).extract();
        // chevron centered on the (scaled) button; it fades by the press-feedback amount
        float icon = buttonSize * ICON_RATIO;
        // At full whiteness the chevron keeps 40% of the row alpha.
        int iconColor = ColorUtils.withAlpha(Theme.get().label(),
            alpha * (1f - class_3532.method_15363(demo().pressWhite() * press, 0f, 1f) * 0.6f));
        Icons.CHEVRON.extractCentered(graphics, r.centerX(), r.centerY(), icon * scale(), iconColor, 90f);
    }

    /**
     * Hit-testing uses the unscaled geometry plus a 2 * uiScale margin, so the hit area does not
     * grow with the swell.
     */
    private boolean isOverButton(double mouseX, double mouseY) {
        float slop = 2f * uiScale;
        return mouseX >= buttonX - slop && mouseX <= buttonX + buttonSize + slop
            && mouseY >= buttonY - slop && mouseY <= buttonY + buttonSize + slop;
    }

    private void open() {
        PopoverDemo demo = demo();
        // The anchor is taken before the press state is reset below, so the popover anchors on the
        // swollen button.
        LiquidRect anchor = buttonRect(); // anchored on the scaled button
        var content = new DemoMenuPopover(demo, this::closePopover, () -> popoverOpen = false,
            () -> buttonStyle(30).scaled(uiScale), 30);
        popoverOpen = openPopover(anchor, content);
        // Resetting here makes the button reappear unpressed when the popover closes, and makes
        // the following release return false.
        pressed = false; press = 0f; pressVelocity = 0f; // reset the press state
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only button 0 starts a press, and presses are ignored while the popover is open.
        if (!popoverOpen && isInteractive() && event.method_74245() == 0 && isOverButton(event.comp_4798(), event.comp_4799())) {
            pressed = true;
            if (demo().openOnPress()) open();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Only a press that started on this button claims the release; releasing off the button
        // cancels without opening.
        if (!pressed) return false;
        if (isOverButton(event.comp_4798(), event.comp_4799())) open();
        else pressed = false;
        return true;
    }
}
