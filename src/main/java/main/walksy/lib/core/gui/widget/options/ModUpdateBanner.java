package main.walksy.lib.core.gui.widget.options;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.mods.remote.ModUpdate;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.font.msdf.MsdfFont;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

public final class ModUpdateBanner extends WLWidget implements ScrollPanel.ExtendedPaint {

    /** Paint layers; the buttons stack on top of the card. */
    private static final int CARD_LAYER = 10;
    private static final int BUTTON_LAYER = 12;

    /** Fade key for the card's glass. */
    private static final long CARD_FADE_KEY = 265977346L;

    /** Layout metrics, in unscaled units (see {@link #s}). */
    private static final float PAD = 12.0F;
    /** The update-arrow well: a rounded tile filled with green. */
    private static final float WELL_SIZE = 34.0F;
    private static final float WELL_CORNER = 10.0F;
    private static final float WELL_ICON = 16.0F;
    private static final float WELL_GAP = 10.0F;
    private static final float WELL_FILL_ALPHA = 0.16F;
    /** Gap between the eyebrow and the status beside it. */
    private static final float META_GAP = 8.0F;
    /** The install/link buttons, vertically centered on the card. */
    private static final float BUTTON_H = 20.0F;
    private static final float PRIMARY_W = 104.0F;
    private static final float SECONDARY_W = 104.0F;
    private static final float BUTTON_GAP = 6.0F;
    /** Gap from the text column to the buttonry. */
    private static final float TEXT_GAP = 12.0F;
    /** Tint strength for the green install button. */
    private static final float PRIMARY_TINT = 1.25F;
    /** Label midline offset above the button center, as a fraction of the
     * font size, for non-pixelated fonts. */
    private static final float BUTTON_BASELINE_CENTER = 0.572F;
    /** The shortcut glyph's size relative to its button. */
    private static final float ICON_RATIO = 0.55F;
    private static final float SHORTCUT_FADE_SPEED = 10.0F;
    /** Extra scissor room around the list viewport so the card's glass shadow
     * isn't clipped. */
    private static final float SHADOW_ROOM = 64.0F;
    /** Below this alpha the banner and the shortcut let clicks through. */
    private static final float INTERACTIVE_ALPHA = 0.5F;

    /** Index of green on the system palette, darkened so white labels stay
     * legible on it. */
    private static final int GREEN_INDEX = 3;
    private static final float GREEN_DARKEN = 0.22F;

    private final ModUpdate update;
    /** Frozen at construction to match {@link #preferredHeight}. */
    private final float uiScale;
    private final WLButton installButton;
    private final WLButton modrinthButton;
    /** Null for inline banners: no panel, so no shortcut. */
    @Nullable
    private final ScrollPanel scroll;
    /** The overlaid scroll-to-top shortcut; null alongside {@link #scroll}. */
    @Nullable
    private final Shortcut shortcut;

    public ModUpdateBanner(ModUpdate update, int x, int y, int width,
                           int @Nullable [] anchor, @Nullable ScrollPanel scroll) {
        super(x, y, width, 1);
        this.update = update;
        // The scale is read once, so the layout keeps matching the height reserved through
        // preferredHeight even if the screen scale changes later.
        this.uiScale = WLScreen.uiScaleFactor();
        // Same formula callers use to reserve space; at a UI scale of 1.5 the card is round(58 ×
        // 1.5) = 87 tall.
        method_53533(Math.round(preferredHeight(uiScale)));
        this.installButton = new WLButton(0, 0, 1, 1, "", b -> update.installLatest());
        installButton.style().layer(BUTTON_LAYER);
        this.modrinthButton = new WLButton(0, 0, 1, 1, "", b -> WLClient.openUri(update.pageUrl()));
        modrinthButton.style().layer(BUTTON_LAYER);
        this.scroll = scroll;
        // A shortcut needs both an anchor and a panel to scroll; if either is missing there is
        // none.
        this.shortcut = (anchor != null && scroll != null)
                ? new Shortcut(anchor, scroll) : null;
    }

    /** Card height at a UI scale. */
    public static float preferredHeight(float uiScale) {
        return 58.0F * uiScale;
    }

    /** The scroll-to-top shortcut overlay, to add as an independent placed
     * child — null for inline banners. */
    @Nullable
    public WLWidget shortcut() {
        return shortcut;
    }

    private float s(float v) {
        return v * uiScale;
    }

    private float alpha() {
        return Math.max(0.0F, Math.min(1.0F, getAlpha()));
    }

    // ── Dissolve contract: header alpha and dissolve band are ignored ──

    @Override
    public float paintBottom() {
        return method_46427() + method_25364();
    }

    /**
     * Header fading and the dissolve band are not applied to this banner.
     */
    @Override
    public void setHeaderAlpha(float alpha) { }

    @Override
    public void setDissolveBand(float top, float height) { }

    /** True once the whole banner is at or above the viewport top. */
    private boolean scrolledAway() {
        // Only true once the banner's bottom edge is at or above the viewport top. A partly
        // visible banner does not count.
        return scroll != null && paintBottom() <= scroll.viewTop();
    }

    /** Draws the glass card. Inside a scroll panel the scissor is widened by
     * {@link #SHADOW_ROOM} at the sides and bottom while the card draws, so its
     * shadow isn't cut at the viewport, and restored afterwards. */
    private void extractCard(WLGraphics2D graphics, float x, float y, float w, float h, float alpha) {
        // With no scroll panel or no active scissor, the card draws under whatever clip is
        // current.
        final WLRect outer = scroll == null ? null : graphics.scissor();
        if (outer == null) {
            emitCard(graphics, x, y, w, h, alpha);
            return;
        }
        // Room is added on the left, right and bottom only; the top edge stays at the viewport
        // top. At a UI scale of 1.5 the room is round(64 × 1.5) = 96.
        final int room = Math.round(s(SHADOW_ROOM));
        // The outer scissor is taken down first, so the widened rect replaces it for the card
        // draw.
        graphics.disableScissor();
        enableScreenScissor(graphics, outer.left() - room, outer.top(),
                outer.right() + room, outer.bottom() + room);
        // The finally block puts the exact outer rect back even if the card draw throws, so later
        // content stays clipped to the viewport.
        try {
            emitCard(graphics, x, y, w, h, alpha);
        } finally {
            graphics.disableScissor();
            enableScreenScissor(graphics, outer.left(), outer.top(),
                    outer.right(), outer.bottom());
        }
    }

    private void emitCard(WLGraphics2D graphics, float x, float y, float w, float h, float alpha) {
        graphics.glass().dimensions(x, y, w, h)
                .cornerRadius(PopoverHost.panelCornerRadius())
                .style(PopoverHost.panelStyle(CARD_LAYER)
                        .appearanceAs(30)
                        .scaled(uiScale)
                        .opacity(alpha)
                        .fadeKey(CARD_FADE_KEY))
                .extract();
    }

    /** Sets the scissor under an identity pose, so the rect is taken in screen
     * space rather than through the current pose transform. */
    private static void enableScreenScissor(WLGraphics2D graphics, int x0, int y0, int x1, int y1) {
        // The scissor rect is in screen space, so the pose is reset to identity around the call
        // and always popped afterwards.
        final Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.identity();
        try {
            graphics.enableScissor(x0, y0, x1, y1);
        } finally {
            pose.popMatrix();
        }
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        final float alpha = alpha();
        // Fully faded banners draw nothing and skip button layout for the frame.
        if (alpha <= 0.001F) return;

        final float x = method_46426();
        final float y = method_46427();
        final float w = method_25368();
        final float h = method_25364();
        extractCard(graphics, x, y, w, h, alpha);

        final float left = x + s(PAD);
        // The button row is right-aligned inside the padding. At scale 1 and width 400 it starts
        // at x + 400 − 12 − 214 = x + 174.
        final float buttonsLeft = x + w - s(PAD) - s(PRIMARY_W + BUTTON_GAP + SECONDARY_W);
        final float centerY = y + h / 2.0F;
        final float buttonTop = centerY - s(BUTTON_H) / 2.0F;
        extractButtons(graphics, buttonsLeft, buttonTop, mouseX, mouseY, delta, alpha);

        // The heading and labels are drawn after the buttons so the labels land on top of them.
        ResetButton.lift(false, () -> {
            extractHeading(graphics, left, buttonsLeft - s(TEXT_GAP), centerY - s(WELL_SIZE) / 2.0F, alpha);
            extractButtonLabel(graphics, installButton, installLabel(), Theme.get().onAccent(), alpha);
            extractButtonLabel(graphics, modrinthButton, "View on Modrinth", Theme.get().label(), alpha);
        });
    }

    /** The heading: green update well (arrow), then the eyebrow with the
     * status beside it, over the title line. */
    private void extractHeading(WLGraphics2D graphics, float left, float right, float top, float alpha) {
        // Update-arrow well.
        final float well = s(WELL_SIZE);
        final int green = green();
        final int wellFill = ColorUtils.withAlpha(
                ColorUtils.withAlpha(green, WELL_FILL_ALPHA), alpha);
        graphics.fillRoundedGradient(left, top, left + well, top + well,
                wellFill, wellFill, wellFill, wellFill, s(WELL_CORNER));
        Icons.UPDATE.extractCentered(graphics,
                left + well / 2.0F, top + well / 2.0F,
                s(WELL_ICON), ColorUtils.withAlpha(green, alpha), 0.0F);

        final float textX = left + well + s(WELL_GAP);
        // With no room beside the well, only the well is drawn.
        if (right <= textX) return;
        final float eyebrowSize = Type.CAPTION1.size() * uiScale;
        final float titleSize = Type.TITLE3.size() * uiScale;
        // Eyebrow and title centers sit at 27% and 68% of the well height: 9.18 and 23.12 for a
        // 34-unit well at scale 1.
        final float eyebrowCenter = top + well * 0.27F;
        final float titleCenter = top + well * 0.68F;
        // Eyebrow in medium weight and state color, then the status in regular
        // weight — tertiary gray, or red on failure.
        final String eyebrow = Fonts.SFPRO_DISPLAY_MEDIUM.truncate(
                eyebrow(), eyebrowSize, right - textX);
        drawText(graphics, Fonts.SFPRO_DISPLAY_MEDIUM, eyebrow, textX, eyebrowCenter, eyebrowSize,
                ColorUtils.withAlpha(eyebrowColor(), alpha));
        final String status = statusText();
        final float statusX = textX + Fonts.SFPRO_DISPLAY_MEDIUM.width(eyebrow, eyebrowSize) + s(META_GAP);
        // The status is skipped when it is empty or when the eyebrow already reaches the right
        // edge.
        if (!status.isEmpty() && statusX < right) {
            drawText(graphics, Fonts.SFPRO_DISPLAY,
                    Fonts.SFPRO_DISPLAY.truncate(status, eyebrowSize, right - statusX),
                    statusX, eyebrowCenter, eyebrowSize,
                    ColorUtils.withAlpha(statusColor(), alpha));
        }
        final String title = Fonts.SFPRO_DISPLAY_BOLD.truncate(
                update.displayName() + " " + update.latestVersion(), titleSize, right - textX);
        drawText(graphics, Fonts.SFPRO_DISPLAY_BOLD, title, textX, titleCenter, titleSize,
                ColorUtils.withAlpha(Theme.get().label(), alpha));
    }

    /** The trailing button row: green-tinted install button, then the page
     * link. Labels are drawn separately by {@link #extractButtonLabel}. */
    private void extractButtons(WLGraphics2D graphics, float left, float top,
                                int mouseX, int mouseY, float delta, float alpha) {
        final float h = s(BUTTON_H);
        layOut(installButton, left, top, s(PRIMARY_W), h, alpha);
        // Disabled while installing is blocked, in progress or done.
        installButton.field_22763 = canInstall();
        // Green tint, color channels only.
        installButton.style().tint(green() & 0xFFFFFF, PRIMARY_TINT);
        layOut(modrinthButton, left + s(PRIMARY_W) + s(BUTTON_GAP), top, s(SECONDARY_W), h, alpha);
        graphics.widget(installButton, mouseX, mouseY, delta);
        graphics.widget(modrinthButton, mouseX, mouseY, delta);
    }

    /** Draws a button's label centered on it, truncated to fit, at half alpha
     * while the button is disabled. */
    private void extractButtonLabel(WLGraphics2D graphics, WLButton button, String label, int color, float alpha) {
        final float size = Type.CAPTION1.size() * uiScale;
        final String text = Fonts.SFPRO_DISPLAY.truncate(label, size, button.method_25368() - s(6.0F) * 2.0F);
        final float centerX = button.method_46426() + button.method_25368() / 2.0F;
        final float centerY = button.method_46427() + button.method_25364() / 2.0F;
        // Pixelated sizes snap to whole-pixel centers.
        final boolean pixelated = Fonts.SFPRO_DISPLAY.pixelated(size);
        final float tx = pixelated ? Fonts.SFPRO_DISPLAY.leftForPixelCenter(centerX, text, size)
                : centerX - Fonts.SFPRO_DISPLAY.width(text, size) / 2.0F;
        final float ty = pixelated ? Fonts.SFPRO_DISPLAY.topForPixelCenter(centerY, size)
                : centerY - BUTTON_BASELINE_CENTER * size;
        final float shown = button.field_22763 ? alpha : alpha * 0.5F;
        Fonts.SFPRO_DISPLAY.extract(graphics, text, tx, ty, size, ColorUtils.withAlpha(color, shown));
    }

    /** Positions and sizes a button for this frame's draw and hit test: the
     * scaled rect, pill corners, and the alpha. */
    private void layOut(WLButton button, float x, float y, float w, float h, float alpha) {
        // Layout is redone every frame, so hit tests use the rect from the last drawn frame.
        // Coordinates are rounded to whole pixels.
        button.method_46421(Math.round(x));
        button.method_46419(Math.round(y));
        button.method_25358(Math.round(w));
        button.method_53533(Math.round(h));
        // Half the height gives pill ends, for example a radius of 10 for a 20-tall button.
        button.setCornerRadius(h / 2.0F);
        button.method_25350(alpha);
    }

    /** Whether the install button is enabled: not blocked, and neither
     * downloading nor already installed. */
    private boolean canInstall() {
        // A failed attempt stays enabled so "Try Again" can retry; only a block reason, an active
        // download or a finished install disables it.
        return update.blockedReason() == null
                && update.installState() != ModUpdate.Install.DOWNLOADING
                && update.installState() != ModUpdate.Install.DONE;
    }

    private String eyebrow() {
        // These switches have no default. A new install state will not compile until every one of
        // them handles it.
        return switch (update.installState()) {
            case NONE -> "UPDATE AVAILABLE";
            case DOWNLOADING -> "DOWNLOADING";
            case DONE -> "READY AFTER RESTART";
            case FAILED -> "INSTALL FAILED";
        };
    }

    /** Green normally; accent while downloading, red on failure. */
    private int eyebrowColor() {
        return switch (update.installState()) {
            case NONE, DONE -> green();
            case DOWNLOADING -> Theme.get().accent();
            case FAILED -> Theme.get().destructive();
        };
    }

    private String installLabel() {
        return switch (update.installState()) {
            case NONE -> "Install " + update.latestVersion();
            case DOWNLOADING -> "Downloading...";
            case DONE -> "Installed";
            case FAILED -> "Try Again";
        };
    }

    /** The status beside the eyebrow: while idle, why install is blocked or
     * else the current version; the error if the last attempt failed; empty
     * while downloading or once done. */
    private String statusText() {
        return switch (update.installState()) {
            case NONE -> {
                final String blocked = update.blockedReason();
                yield blocked != null ? blocked : "You have " + update.currentVersion();
            }
            case FAILED -> update.installError();
            case DOWNLOADING, DONE -> "";
        };
    }

    /** The status line normally recedes to tertiary gray; only a failure pulls
     * it forward in red. */
    private int statusColor() {
        return switch (update.installState()) {
            case FAILED -> Theme.get().destructive();
            case NONE, DOWNLOADING, DONE -> Theme.get().tertiaryLabel();
        };
    }

    /** Draws pre-truncated text vertically centered on {@code centerY}. */
    private static void drawText(WLGraphics2D graphics, MsdfFont font, String text,
                                 float x, float centerY, float size, int color) {
        // The baseline sits half of 0.59043 × size below the center; at size 20 that is 5.9043
        // below.
        font.extract(graphics, text, x,
                font.topForBaseline(centerY + size * 0.59043F * 0.5F, size), size, color);
    }

    /** The palette's green, darkened toward black for white-label contrast;
     * the label color when the palette has no green entry. Shared with the
     * shortcut glyph. */
    public static int green() {
        int[] palette = Theme.get().systemPalette();
        // A palette with fewer than four entries has no green, so the label color is used.
        if (palette.length > GREEN_INDEX) {
            // Mixed 22% of the way toward opaque black.
            return ColorUtils.lerpColor(palette[GREEN_INDEX], 0xFF000000, GREEN_DARKEN);
        }
        return Theme.get().label();
    }

    /** Clicks pass through while the card is mostly faded out. */
    private boolean interactive() {
        return alpha() >= INTERACTIVE_ALPHA;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        // Below half alpha the banner reports a miss, so clicks fall through to whatever is
        // underneath.
        return interactive() && super.method_25405(mouseX, mouseY);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!method_25405(event.comp_4798(), event.comp_4799())) return false;
        // Only the button under the cursor receives the press.
        if (installButton.method_25405(event.comp_4798(), event.comp_4799())) {
            installButton.method_25402(event, doubleClick);
        } else if (modrinthButton.method_25405(event.comp_4798(), event.comp_4799())) {
            modrinthButton.method_25402(event, doubleClick);
        }
        // Consumed either way, even between the two buttons.
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Both releases are evaluated into locals before combining, so each button always sees the
        // release; a short-circuiting || would skip the second.
        boolean install = installButton.method_25406(event);
        boolean modrinth = modrinthButton.method_25406(event);
        return install || modrinth;
    }

    /** Scroll-to-top shortcut at the given anchor, placed as its own overlay
     * child. Fades in once the banner has scrolled out of view. */
    private final class Shortcut extends WLWidget {
        private final WLButton button;
        private float shown;

        private Shortcut(final int[] anchor, final ScrollPanel scroll) {
            // The anchor is read as x, y and one size used for both width and height, so the
            // shortcut and its button are square.
            super(anchor[0], anchor[1], anchor[2], anchor[2]);
            this.button = WLButton.icon(anchor[0], anchor[1], anchor[2], anchor[2],
                    press -> scroll.scrollTo(0.0F));
            // Starting at the target value means the shortcut does not fade in or out on its first
            // frame.
            shown = wanted() ? 1.0F : 0.0F;
        }

        private boolean wanted() {
            return ModUpdateBanner.this.scrolledAway();
        }

        @Override
        protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
            // Eases toward 1 while the banner is scrolled away and toward 0 otherwise, scaled by
            // frame time.
            shown = MathUtils.approach(shown, wanted() ? 1.0F : 0.0F,
                    SHORTCUT_FADE_SPEED, WLRenderSystem.frameDeltaSeconds());
            // The shortcut's own alpha is clamped to 0..1, then multiplied by the fade.
            final float alpha = Math.max(0.0F, Math.min(1.0F, getAlpha())) * shown;
            if (alpha <= 0.001F) return;
            button.method_25350(alpha);
            graphics.widget(button, mouseX, mouseY, delta);
            final float size = Math.min(button.method_25368(), button.method_25364()) * ICON_RATIO;
            final float cx = button.method_46426() + button.method_25368() / 2.0F;
            final float cy = button.method_46427() + button.method_25364() / 2.0F;
            ResetButton.lift(false, () -> Icons.UPDATE.extractCentered(graphics, cx, cy, size,
                    ColorUtils.withAlpha(green(), alpha), 0.0F));
        }

        private boolean interactive() {
            // Clickable only past the halfway point of its fade and while its own alpha is above
            // zero.
            return shown >= INTERACTIVE_ALPHA && getAlpha() > 0.001F;
        }

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return interactive() && button.method_25405(mouseX, mouseY);
        }

        @Override
        public boolean method_25402(class_11909 event, boolean doubleClick) {
            // Presses outside the button, or while it is faded, return false so they fall through.
            if (!method_25405(event.comp_4798(), event.comp_4799())) return false;
            button.method_25402(event, doubleClick);
            return true;
        }

        @Override
        public boolean method_25406(class_11909 event) {
            return button.method_25406(event);
        }
    }
}
