/*
 * Draws the header card for one mod update and routes its clicks. The card is glass and holds an
 * icon well, a state-dependent eyebrow and title, a current-to-latest version chip row, a status
 * line and two capsule buttons, with a caption below it. Sizes come from base constants multiplied
 * by one UI scale, so the constructor's height and each frame's layout agree. Each frame, extract
 * computes the rows top-down from the widget position, draws the text inside ResetButton.lift,
 * then positions and draws the buttons. Labels, colors and install enablement are re-read from the
 * ModUpdate's install state on every frame.
 */
package main.walksy.lib.core.gui.widget.options;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.mods.remote.ModUpdate;
import main.walksy.lib.core.mods.remote.ModrinthApi;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.font.msdf.MsdfFont;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

/**
 * The hero card of the update screen: a raised glass card with the update icon, an eyebrow,
 * the mod's name and latest version, the version jump, and the install / Modrinth actions,
 * followed by a plain {@code WHAT'S NEW} caption. Every size scales with
 * {@link WLScreen#uiScaleFactor()} through {@code s()}.
 */
public final class UpdateHeroWidget extends WLWidget {

    /**
     * Inset on all four sides of the card, in unscaled units like every constant here; s()
     * converts it to screen units.
     */
    private static final float PAD = 12f;
    private static final float CARD_CORNER = 12f;
    // The icon well: a tinted rounded square with the update icon centered.
    private static final float WELL_SIZE = 34f;
    private static final float WELL_CORNER = 10f;
    private static final float WELL_ICON = 16f;
    private static final float WELL_GAP = 10f;
    private static final float WELL_FILL_ALPHA = 0.16f;
    private static final float ROW_GAP = 10f;
    // Version chips.
    private static final float PILL_PAD_X = 6f;
    /**
     * A multiplier, not a length: at a meta size of 10 a pill is 16 tall, and its corner radius of
     * 8 makes it a full capsule.
     */
    private static final float PILL_HEIGHT = 1.6f; // times the meta size
    private static final float PILL_FILL_ALPHA = 0.18f;
    private static final float ARROW_SIZE = 7f;
    private static final float ARROW_GAP = 5f;
    private static final float META_GAP = 8f;
    // The action row.
    private static final float BUTTON_H = 20f;
    private static final float PRIMARY_W = 104f;
    private static final float SECONDARY_W = 104f;
    private static final float BUTTON_GAP = 6f;
    private static final float STATUS_GAP = 10f;

    private static final float SECTION_GAP = 22f;
    private static final float SECTION_LABEL_GAP = 10f;
    /**
     * Passed with the green's RGB to the install button's tint on every frame.
     */
    private static final float PRIMARY_TINT = 1.25f;

    private final ModUpdate update;
    /**
     * Read once at construction, so a later change of the screen scale is not picked up by this
     * widget.
     */
    private final float uiScale = WLScreen.uiScaleFactor();
    /**
     * Built once, then scaled by uiScale and given the fade alpha on each frame in extract.
     */
    private final GlassStyle cardStyle = ResetButton.knobStyle(10);

    // Capsule buttons; their geometry is laid out every frame.
    private final WLButton installButton;
    private final WLButton modrinthButton;

    /**
     * The buttons start as 1x1 at the origin because layOut gives them real geometry on every
     * frame. Install calls update.installLatest() and the Modrinth button opens update.pageUrl().
     */
    public UpdateHeroWidget(ModUpdate update, int x, int y, int width) {
        super(x, y, width, 1);
        this.update = update;
        this.installButton = new WLButton(0, 0, 1, 1, "", press -> update.installLatest());
        this.installButton.setTextColor(Theme.get().onAccent());
        this.installButton.style().layer(12);
        this.modrinthButton = new WLButton(0, 0, 1, 1, "View on Modrinth",
                press -> WLClient.openUri(update.pageUrl()));
        this.modrinthButton.style().layer(12);
        // Height per the layout: card, gap, the caption row.
        method_53533(Math.round(cardHeight() + s(SECTION_GAP) + sectionLabelSize() + s(SECTION_LABEL_GAP)));
    }

    private float s(float v) {
        return v * uiScale;
    }

    private float eyebrowSize() {
        return Type.CAPTION1.size() * uiScale;
    }

    private float titleSize() {
        return Type.TITLE3.size() * uiScale;
    }

    private float metaSize() {
        return Type.CAPTION1.size() * uiScale;
    }

    private float sectionLabelSize() {
        // The WHAT'S NEW caption.
        return Type.FOOTNOTE.size() * uiScale;
    }

    private float pillHeight() {
        return metaSize() * PILL_HEIGHT;
    }

    // pad + icon frame + row + pills + row + buttons + pad.
    private float cardHeight() {
        // With a scale of 1 this is 12+34+10+10+20+12 = 98 plus the pill height. It covers only
        // the glass card; the caption sits below it.
        return s(PAD)
                + s(WELL_SIZE)
                + s(ROW_GAP)
                + pillHeight()
                + s(ROW_GAP)
                + s(BUTTON_H)
                + s(PAD);
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        // Alpha is clamped to [0,1]. Below 0.001 nothing is drawn and the buttons are not laid out
        // that frame.
        float alpha = Math.max(0.0f, Math.min(1.0f, this.getAlpha()));
        if (alpha <= 0.001f) {
            return;
        }

        float x = this.method_46426();
        float y = this.method_46427();
        float w = this.method_25368();
        float cardH = cardHeight();

        // The glass spans only cardH, so the caption under it is drawn on the plain background.
        graphics.glass()
                .dimensions(x, y, w, cardH)
                .cornerRadius(s(CARD_CORNER))
                .style(cardStyle.scaled(uiScale).opacity(alpha).fadeKey(265977345L))
                .extract();

        float left = x + s(PAD);
        float right = x + w - s(PAD);
        float wellTop = y + s(PAD);
        float pillRow = wellTop + s(WELL_SIZE) + s(ROW_GAP);
        // statusX scales the summed widths in one call, which equals summing scaled parts. At
        // scale 1 the status starts 224 units right of the left padding edge.
        float buttonTop = pillRow + pillHeight() + s(ROW_GAP);
        // The status text starts after the two buttons.
        float statusX = left + s(PRIMARY_W + BUTTON_GAP + SECONDARY_W + STATUS_GAP);

        // Lift the card's text above the glass.
        ResetButton.lift(false, () -> {
            // The version jump and status are passed the vertical centers of their rows, because
            // drawText and pill both position by center.
            extractHeading(graphics, left, right, wellTop, alpha);
            extractVersionJump(graphics, left, right, pillRow + pillHeight() / 2f, alpha);
            extractStatus(graphics, statusX, right, buttonTop + s(BUTTON_H) / 2f, alpha);
        });

        // The buttons are drawn after the lifted text and outside lift, relying on their own
        // layer(12) styles.
        extractButtons(graphics, left, buttonTop, mouseX, mouseY, delta, alpha);

        float labelSize = sectionLabelSize();
        float labelCenter = y + cardH + s(SECTION_GAP) + labelSize / 2f;
        // Starts at x, not left, so the caption lines up with the card's outer edge rather than
        // its padded content.
        drawText(graphics, Fonts.SFPRO_DISPLAY_MEDIUM, "WHAT'S NEW", x, labelCenter, labelSize,
                ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha));
    }

    private void extractHeading(WLGraphics2D graphics, float left, float right, float top, float alpha) {
        float well = s(WELL_SIZE);
        int green = ModUpdateBanner.green();
        // The green gets the well's tint alpha first, then goes through withAlpha again with the
        // fade alpha. Four equal corner colors make the gradient a flat fill.
        int fill = ColorUtils.withAlpha(ColorUtils.withAlpha(green, WELL_FILL_ALPHA), alpha);
        graphics.fillRoundedGradient(left, top, left + well, top + well, fill, fill, fill, fill, s(WELL_CORNER));
        Icons.UPDATE.extractCentered(graphics, left + well / 2f, top + well / 2f, s(WELL_ICON),
                ColorUtils.withAlpha(green, alpha), 0f);

        float textX = left + well + s(WELL_GAP);
        float eyebrowSize = eyebrowSize();
        float titleSize = titleSize();
        // The two lines sit at 27% and 68% of the well's height: with a 34-unit well, centers fall
        // 9.18 and 23.12 below its top.
        float eyebrowCenter = top + well * 0.27f;
        float titleCenter = top + well * 0.68f;

        drawText(graphics, Fonts.SFPRO_DISPLAY_MEDIUM, eyebrow(), textX, eyebrowCenter, eyebrowSize,
                ColorUtils.withAlpha(eyebrowColor(), alpha));
        // Name and version are truncated to the space between the text start and the right
        // padding.
        String title = Fonts.SFPRO_DISPLAY_BOLD.truncate(
                update.displayName() + " " + update.latestVersion(), titleSize, right - textX);
        drawText(graphics, Fonts.SFPRO_DISPLAY_BOLD, title, textX, titleCenter, titleSize,
                ColorUtils.withAlpha(Theme.get().label(), alpha));
    }

    private void extractVersionJump(WLGraphics2D graphics, float left, float right, float centerY, float alpha) {
        float size = metaSize();
        float x = left;
        // pill returns its width, so x advances past each chip. The chevron is centered in an
        // arrow-sized slot between two gaps.
        x += pill(graphics, update.currentVersion(), x, centerY, size, Theme.get().secondaryLabel(), alpha);
        x += s(ARROW_GAP);
        float arrow = s(ARROW_SIZE);
        Icons.CHEVRON.extractCentered(graphics, x + arrow / 2f, centerY, arrow,
                ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha), 0f);
        x += arrow + s(ARROW_GAP);
        x += pill(graphics, update.latestVersion(), x, centerY, size, ModUpdateBanner.green(), alpha);

        String meta = "for Minecraft " + ModrinthApi.gameVersion();
        float metaX = x + s(META_GAP);
        // The game-version note is skipped when the chips already reach the right edge, and
        // otherwise is truncated to the remaining width.
        if (metaX < right) {
            drawText(graphics, Fonts.SFPRO_DISPLAY, Fonts.SFPRO_DISPLAY.truncate(meta, size, right - metaX), metaX,
                    centerY, size, ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha));
        }
    }

    private void extractStatus(WLGraphics2D graphics, float left, float right, float centerY, float alpha) {
        String status = statusText();
        // Nothing is drawn for an empty status or when the buttons leave no width, as on a narrow
        // widget.
        if (status.isEmpty() || right - left <= 0.0f) {
            return;
        }
        float size = metaSize();
        String fitted = Fonts.SFPRO_DISPLAY.truncate(status, size, right - left);
        drawText(graphics, Fonts.SFPRO_DISPLAY, fitted, left, centerY, size,
                ColorUtils.withAlpha(statusColor(), alpha));
    }

    private void extractButtons(WLGraphics2D graphics, float left, float top, int mouseX, int mouseY, float delta,
            float alpha) {
        float h = s(BUTTON_H);
        layOut(installButton, left, top, s(PRIMARY_W), h, alpha);
        installButton.setLabel(installLabel());
        // Set from canInstall() on every frame, so the button follows state changes without any
        // listener.
        installButton.field_22763 = canInstall();
        // The mask drops the alpha byte of the green, passing only its RGB with the tint strength.
        installButton.style().tint(ModUpdateBanner.green() & 0x00FFFFFF, PRIMARY_TINT);

        layOut(modrinthButton, left + s(PRIMARY_W) + s(BUTTON_GAP), top, s(SECONDARY_W), h, alpha);
        graphics.widget(installButton, mouseX, mouseY, delta);
        graphics.widget(modrinthButton, mouseX, mouseY, delta);
    }

    /**
     * Coordinates are rounded to whole pixels before being applied; a corner radius of half the
     * height makes the capsule.
     */
    private void layOut(WLButton button, float x, float y, float w, float h, float alpha) {
        button.method_46421(Math.round(x));
        button.method_46419(Math.round(y));
        button.method_25358(Math.round(w));
        button.method_53533(Math.round(h));
        button.setCornerRadius(h / 2f); // capsule
        button.method_25350(alpha);
    }

    private float pill(WLGraphics2D graphics, String text, float x, float centerY, float size, int color, float alpha) {
        // Width is the text width plus padding on both sides. The caller uses the return value to
        // place the next element.
        float w = Fonts.SFPRO_DISPLAY_MEDIUM.width(text, size) + s(PILL_PAD_X) * 2f;
        float h = pillHeight();
        int fill = ColorUtils.withAlpha(ColorUtils.withAlpha(color, PILL_FILL_ALPHA), alpha);
        graphics.fillRoundedGradient(x, centerY - h / 2f, x + w, centerY + h / 2f, fill, fill, fill, fill, h / 2f);
        drawText(graphics, Fonts.SFPRO_DISPLAY_MEDIUM, text, x + s(PILL_PAD_X), centerY, size,
                ColorUtils.withAlpha(color, alpha));
        return w;
    }

    /**
     * FAILED and NONE stay enabled so "Try Again" works, but a blocked reason disables install in
     * any state.
     */
    private boolean canInstall() {
        return update.blockedReason() == null
                && update.installState() != ModUpdate.Install.DOWNLOADING
                && update.installState() != ModUpdate.Install.DONE;
    }

    private String eyebrow() {
        // This switch has no default, so the language requires it to cover every Install constant;
        // adding a state breaks compilation here.
        return switch (update.installState()) {
            case DOWNLOADING -> "DOWNLOADING";
            case DONE -> "READY AFTER RESTART";
            case FAILED -> "INSTALL FAILED";
            case NONE -> "UPDATE AVAILABLE";
        };
    }

    private int eyebrowColor() {
        return switch (update.installState()) {
            case DOWNLOADING -> Theme.get().accent();
            case FAILED -> Theme.get().destructive();
            default -> ModUpdateBanner.green();
        };
    }

    private String installLabel() {
        return switch (update.installState()) {
            case DOWNLOADING -> "Downloading...";
            case DONE -> "Installed";
            case FAILED -> "Try Again";
            case NONE -> "Install " + update.latestVersion();
        };
    }

    /**
     * NONE shows the blocked reason if there is one. DONE returns empty, so extractStatus draws
     * nothing then.
     */
    private String statusText() {
        return switch (update.installState()) {
            case NONE -> {
                String blocked = update.blockedReason();
                yield blocked != null ? blocked : "";
            }
            case DOWNLOADING -> "Downloading from Modrinth...";
            case DONE -> "";
            case FAILED -> "That did not work: " + update.installError();
        };
    }

    private int statusColor() {
        return switch (update.installState()) {
            case DONE -> ModUpdateBanner.green();
            case FAILED -> Theme.get().destructive();
            default -> Theme.get().secondaryLabel();
        };
    }

    // Draws text vertically centered on centerY.
    private static void drawText(WLGraphics2D graphics, MsdfFont font, String text, float x, float centerY, float size, int color) {
        // The baseline sits below centerY by half of size times 0.59043: at size 10, centerY +
        // 2.952.
        font.extract(graphics, text, x, font.topForBaseline(centerY + size * 0.59043f * 0.5f, size), size, color);
    }

    // Only the two buttons take clicks.
    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The install button is hit-tested first. The two buttons do not overlap, so at most one
        // receives the press; a press elsewhere returns false.
        if (this.installButton.method_25405(event.comp_4798(), event.comp_4799())) {
            return this.installButton.method_25402(event, doubleClick);
        }
        if (this.modrinthButton.method_25405(event.comp_4798(), event.comp_4799())) {
            return this.modrinthButton.method_25402(event, doubleClick);
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Both releases are evaluated before combining, so each button sees the release even when
        // the other one reports handling it.
        boolean install = this.installButton.method_25406(event);
        boolean modrinth = this.modrinthButton.method_25406(event);
        return install || modrinth;
    }
}
