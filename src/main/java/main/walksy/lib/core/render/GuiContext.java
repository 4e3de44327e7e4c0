package main.walksy.lib.core.render;

import main.walksy.lib.core.render.element.WLElement;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The frame the library draws into: one per game draw context, which starts a new frame.
 */
public final class GuiContext {
    private static GuiContext current;

    private final WLGraphics2D graphics;

    private GuiContext(class_332 context) {
        this.graphics = new WLGraphics2D(context, this);
    }

    /** The library's graphics for this draw context; a new context begins a new frame. */
    public static WLGraphics2D graphics(class_332 context) {
        if (current == null || current.graphics.drawContext() != context) {
            current = new GuiContext(context);
            WLRenderSystem.beginFrame();
        }
        return current.graphics;
    }

    static WLGraphics2D current() {
        return current.graphics;
    }

    /** Whether the game's HUD is hidden (F1). */
    public boolean hudHidden() {
        return class_310.method_1551().field_1690.field_1842;
    }

    /** Draws the live game HUD. */
    public void extractHud() {
        class_310 client = class_310.method_1551();
        client.field_1705.method_1753(graphics.drawContext(), client.method_61966());
    }

    /** Draws a shape now, outside any capture. */
    public void submit(WLElement element) {
        element.paint(graphics.drawContext());
    }
}
