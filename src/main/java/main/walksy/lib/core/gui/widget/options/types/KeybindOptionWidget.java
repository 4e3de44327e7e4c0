package main.walksy.lib.core.gui.widget.options.types;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.PressFeel;
import main.walksy.lib.core.gui.widget.PressGate;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_3675;

/**
 * Key-rebind row. Idle, a glass pill shows a keyboard glyph and the bound key
 * (or "Unbound"). Clicking the pill switches it into listening mode
 * ("Press a key..."); the next key press becomes the new bind, and Escape
 * unbinds.
 *
 * <p>While listening the widget claims the global {@link #capturing() capture
 * slot}.
 */
public class KeybindOptionWidget extends OptionRowWidget<WLKeyMapping> {
    private final PressGate gate = new PressGate();
    private final PressFeel feel = new PressFeel();

    /** Hover-fill ease rate, 1/second. */
    private static final float HOVER_SPEED = 14f;
    private static final float PILL_HEIGHT_RATIO = 0.7f;
    /** Horizontal padding inside the pill around the glyph / label. */
    private static final float PILL_H_PADDING = 8f;

    /** Unique glass-material fade key per widget instance. */
    private static final AtomicLong FADE_KEYS = new AtomicLong(4929425L);

    /** Keyboard glyph height as a fraction of the pill height. */
    private static final float GLYPH_RATIO = 0.62f;
    /** Gap between the glyph and the key label inside the pill. */
    private static final float GLYPH_GAP = 4f;

    /** Hard cap on conflict-line count; a large bind set must not bloat rows. */
    private static final int MAX_CONFLICT_LINES = 2;

    /**
     * How far the conflict warning red is pulled toward luminance - {@code 0} is
     * the raw {@link Theme#destructive()} color, {@code 1} pure grey.
     */
    private static final float CONFLICT_DESATURATE = 0.35f;

    /**
     * Global "who owns the raw keyboard right now" slot: the widget currently
     * listening for a key press, or null.
     */
    private static KeybindOptionWidget capturing;

    private final GlassStyle pillStyle;
    private float hoverAnim;
    private boolean listening;

    // Pill rect, recomputed each extract for the hit-tests.
    private float pillX0, pillY0, pillW, pillH;

    public KeybindOptionWidget(Option<WLKeyMapping> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
        // Each instance draws a fresh key from the shared atomic counter, so no two pills share a
        // fade key.
        this.pillStyle = ResetButton.knobStyle(12).fadeKey(FADE_KEYS.incrementAndGet());
    }

    /** The widget currently capturing a key press, or null. */
    public static KeybindOptionWidget capturing() {
        return capturing;
    }

    /**
     * Abort any in-flight capture so the latch does not outlive its owner.
     */
    public static void cancelCapture() {
        if (capturing != null) {
            // Clears the owner's flag too, so its pill shows the bind again instead of the prompt.
            capturing.listening = false;
            capturing = null;
        }
    }

    /**
     * {@link #CONFLICT_DESATURATE desaturated} {@link Theme#destructive()}: the theme
     * owns the hue, this widget owns how close it sits to grey. Recomputed per
     * call.
     */
    private static int conflictColor() {
        int argb = Theme.get().destructive();
        int a = argb >>> 24 & 255, r = argb >> 16 & 255, g = argb >> 8 & 255, b = argb & 255;
        float luma = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        // Mixes each channel toward Rec. 709 luma and keeps alpha unchanged. For example, opaque
        // pure red (r=255, g=0, b=0) gives luma 54.2, so r becomes round(255 - 200.8*0.35) = 185,
        // and g and b become round(54.2*0.35) = 19.
        return a << 24
                | Math.round(r + (luma - r) * CONFLICT_DESATURATE) << 16
                | Math.round(g + (luma - g) * CONFLICT_DESATURATE) << 8
                | Math.round(b + (luma - b) * CONFLICT_DESATURATE);
    }

    /**
     * Names this bind's key also drives (empty when unique), as reported by the
     * {@link WalksyLib#getKeyBinds() key-bind registry}.
     */
    private List<String> conflicts() {
        return WalksyLib.getInstance().getKeyBinds().conflictsFor(option.getValue());
    }

    /**
     * The conflict warning pre-wrapped to the control lane, capped to
     * {@link #MAX_CONFLICT_LINES}. Measured with the same font the extract draws
     * with, so {@link #extraBandHeight()} matches what is drawn. Empty when the
     * bind is unique or the font is not loaded.
     */
    private List<String> conflictLines() {
        List<String> names = conflicts();
        if (names.isEmpty() || Fonts.SFPRO_DISPLAY == null) return List.of();
        List<String> lines = wrapAt("Also bound to " + String.join(", ", names),
                conflictWidth(), DESCRIPTION_SIZE * uiScale);
        // Lines past the cap are dropped, not ellipsized. The result is a view over the wrapped
        // list.
        return lines.size() <= MAX_CONFLICT_LINES ? lines : lines.subList(0, MAX_CONFLICT_LINES);
    }

    /**
     * The row width minus padding on both sides, used to wrap the conflict
     * warning.
     */
    private float conflictWidth() {
        // The 1-unit floor keeps the wrap width positive when the row is narrower than its
        // padding.
        return Math.max(1f, method_25368() - PILL_H_PADDING * uiScale * 2f);
    }

    @Override
    protected float extraBandHeight() {
        int lines = conflictLines().size();
        // Must mirror extractConflicts: a 1-unit top pad, then 1.28 line height per line, plus a
        // 4-unit bottom pad. With size 10, uiScale 1 and two lines, that is 1 + 25.6 + 4 = 30.6.
        return lines == 0 ? 0f
                : 1f * uiScale + lines * DESCRIPTION_SIZE * uiScale * 1.28f + 4f * uiScale;
    }

    /**
     * Draws the conflict warning lines in the row's extra band.
     */
    private void extractConflicts(WLGraphics2D graphics) {
        List<String> lines = conflictLines();
        if (lines.isEmpty()) return;
        float size = DESCRIPTION_SIZE * uiScale;
        float lineHeight = size * 1.28f;
        float x = method_46426() + PILL_H_PADDING * uiScale;
        float y = extraBandTop() + 1f * uiScale;
        for (String line : lines) {
            // Each line fades with the band alpha at its vertical center.
            int color = ColorUtils.withAlpha(conflictColor(),
                    bandAlphaAt(y + lineHeight / 2f));
            Fonts.SFPRO_DISPLAY.extract(graphics, line, x,
                    Fonts.SFPRO_DISPLAY.topForBaseline(y + size * 0.80f, size), size, color);
            y += lineHeight;
        }
    }

    private String label() {
        if (listening) return "Press a key...";
        WLKeyMapping keymapping = option.getValue();
        return keymapping.isUnbound() ? "Unbound" : keymapping.displayKeyMessage().getString();
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        // The whole-control lift (`alpha`) materialises the pill along with the label.
        boolean hovered = available && isOverPill(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY);
        WLRenderSystem.cursors().requestControl(hovered, available);
        // The target stays at 1 while listening, so the fill holds after the pointer leaves.
        hoverAnim = MathUtils.approach(hoverAnim, (!hovered && !listening) ? 0f : 1f, HOVER_SPEED, dt);

        float textSize = LABEL_SIZE * uiScale * 0.90f;
        String text = label();
        float textWidth = Fonts.SFPRO_DISPLAY.width(text, textSize);

        pillH = rowLabelHeight() * PILL_HEIGHT_RATIO;
        // Centers the pill vertically within the label line.
        pillY0 = method_46427() + (rowLabelHeight() - pillH) / 2f;
        // Glyph + label pack as one unit centered within the pill.
        float glyph = pillH * GLYPH_RATIO;
        float gap = GLYPH_GAP * uiScale;
        float contentW = glyph + gap + textWidth;
        // Width follows the glyph and label but never exceeds the control area.
        pillW = Math.min(controlAreaWidth(), contentW + PILL_H_PADDING * 2f * uiScale);
        // Right-aligns the pill, inset by the same padding used for the conflict lines.
        pillX0 = method_46426() + method_25368() - PILL_H_PADDING * uiScale - pillW;

        // Hover fills the pill; listening holds the same fill.
        GlassStyle base = available ? pillStyle : GlassStyle.inactive(pillStyle);
        base = base.scaled(uiScale);
        feel.update(PressFeel.held(gate), mouseX, mouseY, pillX0, pillY0, pillW, pillH, uiScale);
        feel.glass(graphics, pillH / 2f)
                .style(alpha < 1f ? base.copy().opacity(base.getOpacity() * alpha) : base)
                .hover(available ? hoverAnim : 0f)
                .extract();

        // Listening suppresses the warning color, so the prompt always draws in the normal label
        // color.
        boolean conflicted = !listening && !conflicts().isEmpty();
        // A conflicted bind shows the warning color even at rest; listening
        // keeps the normal label color.
        int textColor = conflicted ? conflictColor()
                : (available ? LABEL_COLOR() : LABEL_COLOR_DISABLED());
        int glyphColor = available ? Theme.get().secondaryLabel() : LABEL_COLOR_DISABLED();
        float contentX = pillX0 + (pillW - contentW) / 2f;
        float capHeight = textSize * 0.59043f;
        // Puts the baseline half a cap height below the pill's vertical center, so capital letters
        // sit centered.
        float baseline = pillY0 + pillH / 2f + capHeight * 0.5f;
        ResetButton.lift(false, () -> feel.content(graphics, () -> {
            Icons.KEYBOARD.extract(graphics, contentX,
                    pillY0 + (pillH - glyph) / 2f, glyph,
                    ColorUtils.withAlpha(glyphColor, alpha));
            Fonts.SFPRO_DISPLAY.extract(graphics, text,
                    contentX + glyph + gap,
                    Fonts.SFPRO_DISPLAY.topForBaseline(baseline, textSize),
                    textSize, ColorUtils.withAlpha(textColor, alpha));
        }));
        // Conflict lines draw after the pill.
        extractConflicts(graphics);
    }

    private boolean isOverPill(double mouseX, double mouseY) {
        return mouseX >= pillX0 && mouseX <= pillX0 + pillW
                && mouseY >= pillY0 && mouseY <= pillY0 + pillH;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only button value 0 is handled. Other buttons, non-interactive rows, presses under an
        // overlay and presses off the pill all return false.
        if (event.method_74245() != 0 || !isInteractive()) return false;
        if (coveredByOverlay(event.comp_4798(), event.comp_4799())) return false;
        if (!isOverPill(event.comp_4798(), event.comp_4799())) return false;
        // Pill press: arm the gate; when it fires, enter capture and take
        // keyboard focus.
        return gate.arm(this::isOverPill, () -> {
            listening = true;
            capturing = this;
            method_25365(true);
        });
    }

    @Override
    public boolean method_25406(class_11909 event) {
        return gate.release(event.comp_4798(), event.comp_4799());
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) stopListening(); // losing focus ends the capture
    }

    private void stopListening() {
        listening = false;
        // Releases the slot only if this widget still owns it, so a widget that has since started
        // capturing keeps its claim.
        if (capturing == this) capturing = null;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // When not capturing, keys get the default row handling.
        if (!listening) return super.method_25404(event);
        // Escape (256) unbinds; any other key becomes the new bind.
        option.getValue().rebind(event.comp_4795() == 256
                ? class_3675.field_16237
                : class_3675.method_15985(event));
        stopListening();
        // The key is reported as handled after every capture, including the Escape unbind.
        return true;
    }

}
