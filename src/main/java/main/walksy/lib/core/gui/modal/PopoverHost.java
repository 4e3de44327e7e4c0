package main.walksy.lib.core.gui.modal;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * Shows one popover panel at a time over a screen: placed beside its anchor, centred on a panel or at a
 * point, kept on screen, revealed and dismissed with a short ease, drawn above the screen's children.
 * While open it takes the input that lands on it; a press elsewhere or Escape closes it.
 */
public final class PopoverHost {
    private static final float REVEAL_SPEED = 16f;
    private static final float GAP = 6f;
    private static final float CORNER_RADIUS = 12f;

    /** What a popover shows and how it takes input; panel coordinates are in GUI pixels. */
    public interface PopoverContent {
        /** The glass the popover grows from. */
        default GlassStyle originStyle() {
            return panelStyle(30).scaled(WLScreen.uiScaleFactor());
        }

        /** True to keep {@link #originStyle} as the panel's glass instead of the standard panel style. */
        default boolean keepsOriginStyle() {
            return false;
        }

        /** True when a liquid bridge joins the anchor and the panel. */
        default boolean bridged() {
            return false;
        }

        default void onClosed() {
        }

        /** True when the host draws the trigger's glyph while the popover is open or easing. */
        default boolean hasTriggerHandoff() {
            return false;
        }

        default void extractTriggerHandoff(WLGraphics2D graphics, float handoff) {
        }

        int preferredWidth();

        int preferredHeight();

        /** Draws the content; {@code delta} is in ticks and {@code reveal} the 0..1 open progress. */
        void extract(WLGraphics2D graphics, int panelX, int panelY, int panelW, int panelH,
                     int mouseX, int mouseY, float delta, float reveal);

        default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY,
                                      int panelX, int panelY, int panelW, int panelH) {
            return false;
        }

        boolean mouseClicked(class_11909 event, boolean doubleClick, int panelX, int panelY, int panelW, int panelH);

        default boolean mouseReleased(class_11909 event) {
            return false;
        }
    }

    /** The host whose popover is showing, if any. */
    private static @Nullable PopoverHost shown;

    private @Nullable PopoverContent content;
    private int x;
    private int y;
    private int width;
    private int height;
    private float reveal;
    private boolean closing;
    private boolean pressed;

    /** The panel's corner radius at the current UI scale. */
    public static float panelCornerRadius() {
        return CORNER_RADIUS * WLScreen.uiScaleFactor();
    }

    /** A fresh popover-panel style at the given layer. */
    public static GlassStyle panelStyle(int layer) {
        return new GlassStyle().layer(layer).tint(0x1C1C1E, 0.88f).blurRadius(14).edgeDarken(0.15f).brightEdge(0.4f);
    }

    /** Opens below the anchor, or above it when there is no room below. */
    public void open(LiquidRect anchor, int screenW, int screenH, PopoverContent content) {
        float gap = GAP * WLScreen.uiScaleFactor();
        float below = anchor.y() + anchor.h() + gap;
        float top = below + content.preferredHeight() <= screenH ? below : anchor.y() - gap - content.preferredHeight();
        show(anchor.centerX() - content.preferredWidth() / 2f, top, screenW, screenH, content);
    }

    /** Opens centred on the panel rectangle. */
    public void openCentered(LiquidRect anchor, int panelX, int panelY, int panelW, int panelH,
                             int screenW, int screenH, PopoverContent content) {
        show(panelX + (panelW - content.preferredWidth()) / 2f, panelY + (panelH - content.preferredHeight()) / 2f,
                screenW, screenH, content);
    }

    /** Opens with the panel's top-left at (x, y). */
    public void openAt(LiquidRect anchor, float x, float y, int screenW, int screenH, PopoverContent content) {
        show(x, y, screenW, screenH, content);
    }

    private void show(float left, float top, int screenW, int screenH, PopoverContent next) {
        closeInstant();
        this.width = next.preferredWidth();
        this.height = next.preferredHeight();
        this.x = Math.round(Math.max(0, Math.min(left, screenW - width)));
        this.y = Math.round(Math.max(0, Math.min(top, screenH - height)));
        this.content = next;
        this.reveal = 0f;
        shown = this;
    }

    /** Closes with the dismiss ease. */
    public void close() {
        if (content != null) closing = true;
    }

    /** Closes now, without the ease. */
    public void closeInstant() {
        PopoverContent closed = content;
        content = null;
        closing = false;
        pressed = false;
        if (shown == this) shown = null;
        if (closed != null) closed.onClosed();
    }

    public boolean isOpen() {
        return content != null && !closing;
    }

    public void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        if (content == null) return;
        float dt = WLRenderSystem.frameDeltaSeconds();
        reveal = MathUtils.approach(reveal, closing ? 0f : 1f, REVEAL_SPEED, dt);
        if (closing && reveal == 0f) {
            closeInstant();
            return;
        }
        PopoverContent drawn = content;
        float drawnReveal = reveal;
        graphics.overlay(() -> {
            GlassStyle style = drawn.keepsOriginStyle() ? drawn.originStyle()
                    : panelStyle(30).scaled(WLScreen.uiScaleFactor());
            graphics.glass().dimensions(x, y, width, height).cornerRadius(panelCornerRadius())
                    .style(style.copy().opacity(style.getOpacity() * drawnReveal)).extract();
            drawn.extract(graphics, x, y, width, height, mouseX, mouseY, dt * 20f, drawnReveal);
            if (drawn.hasTriggerHandoff()) drawn.extractTriggerHandoff(graphics, drawnReveal);
        });
    }

    /** True when a showing popover covers the point. */
    public static boolean covers(double mouseX, double mouseY) {
        return shown != null && shown.inside(mouseX, mouseY);
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** True when the popover took the press; a press outside closes it and is left to the screen. */
    public boolean mouseClicked(class_11909 event, boolean doubleClick) {
        if (!isOpen()) return false;
        if (!inside(event.comp_4798(), event.comp_4799())) {
            close();
            return false;
        }
        pressed = true;
        content.mouseClicked(event, doubleClick, x, y, width, height);
        return true;
    }

    public boolean mouseDragged(class_11909 event, double dragX, double dragY) {
        return pressed && isOpen();
    }

    public boolean mouseReleased(class_11909 event) {
        if (!pressed) return false;
        pressed = false;
        if (content != null) content.mouseReleased(event);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return isOpen() && inside(mouseX, mouseY)
                && content.mouseScrolled(mouseX, mouseY, scrollX, scrollY, x, y, width, height);
    }

    /** Escape closes the popover. */
    public boolean keyPressed(class_11908 event) {
        if (!isOpen() || event.comp_4795() != 256) return false;
        close();
        return true;
    }

    public boolean charTyped(class_11905 event) {
        return false;
    }
}
