/*
 * Shrinks a control about its centre while it is held. update eases a 0..1 press amount toward
 * held or released each frame and stores the bounds. glass and content then both draw from those
 * stored values, so update must run first in a frame or they use the last frame's bounds.
 */
package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.GlassBuilder;
import main.walksy.lib.core.utils.MathUtils;

/**
 * Press feedback for a control: while held it eases down in size about its centre, and its glass and
 * content follow the same transform.
 */
public final class PressFeel {
    private static final float PRESS_SPEED = 18f;
    private static final float PRESSED_SCALE = 0.94f;

    private float press;
    private float x;
    private float y;
    private float width;
    private float height;

    public static boolean held(PressGate gate) {
        return gate.armed();
    }

    public void update(boolean held, int mouseX, int mouseY, float x, float y, float width, float height, float uiScale) {
        this.press = MathUtils.approach(press, held ? 1f : 0f, PRESS_SPEED, WLRenderSystem.frameDeltaSeconds());
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private float scale() {
        // Linear from 1 at rest to PRESSED_SCALE fully held; press 0.5 gives 1 - 0.06 * 0.5 =
        // 0.97.
        return 1f - (1f - PRESSED_SCALE) * press;
    }

    public GlassBuilder glass(WLGraphics2D graphics, float cornerRadius) {
        float s = scale();
        // Insets each side by half the lost size so the box stays centred: width 100 at scale 0.94
        // shifts x by 3 and draws 94 wide.
        return graphics.glass()
                .dimensions(x + width * (1f - s) / 2f, y + height * (1f - s) / 2f, width * s, height * s)
                .cornerRadius(cornerRadius * s);
    }

    /** Draws {@code draw} under the press transform. */
    public void content(WLGraphics2D graphics, Runnable draw) {
        float cx = x + width / 2f, cy = y + height / 2f;
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, cy).scale(scale()).translate(-cx, -cy);
        try {
            draw.run();
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
