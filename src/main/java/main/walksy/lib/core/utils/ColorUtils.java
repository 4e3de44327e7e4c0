package main.walksy.lib.core.utils;

/**
 * ARGB colour helpers.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha multiplied by {@code alpha} (clamped to 0..1). */
    public static int withAlpha(int argb, float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        return Math.round((argb >>> 24) * a) << 24 | (argb & 0xFFFFFF);
    }

    /** Per-channel interpolation: {@code from} at 0, {@code to} at 1. */
    public static int lerpColor(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF, b = to >>> shift & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }
}
