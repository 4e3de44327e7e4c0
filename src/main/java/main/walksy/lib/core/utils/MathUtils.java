package main.walksy.lib.core.utils;

/**
 * Frame-rate independent easing.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Moves {@code current} toward {@code target}, closing the gap at {@code speed} per second
     * exponentially; it never overshoots and lands on the target once within a thousandth.
     */
    public static float approach(float current, float target, float speed, float dtSeconds) {
        float next = current + (target - current) * (1f - (float) Math.exp(-speed * Math.max(0f, dtSeconds)));
        return Math.abs(target - next) < 0.001f ? target : next;
    }
}
