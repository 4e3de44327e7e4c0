package main.walksy.lib.core.gui.widget;

/**
 * Eases a scroll offset toward its target over several frames, frame-rate independent; it never
 * overshoots and lands exactly on the target once within a tenth of a pixel.
 */
public final class ScrollGlide {
    private static final float SNAP = 0.1f;

    public float step(float current, float target, float speed, float dtSeconds) {
        float dt = Float.isFinite(dtSeconds) ? Math.max(0f, dtSeconds) : 0f;
        float next = current + (target - current) * (1f - (float) Math.exp(-speed * dt));
        return Math.abs(target - next) < SNAP ? target : next;
    }

    /** The offset drawn for a scroll position: whole pixels. */
    public static float shown(float scrollY) {
        return Math.round(scrollY);
    }
}
