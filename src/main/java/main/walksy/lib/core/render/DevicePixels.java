package main.walksy.lib.core.render;

import net.minecraft.class_310;

import org.joml.Matrix3x2fStack;

/**
 * Snaps GUI coordinates and sizes to the device-pixel grid of the window's GUI scale.
 */
public final class DevicePixels {
    private DevicePixels() {
    }

    private static float scale() {
        return class_310.method_1551().method_22683().method_4495();
    }

    public static float snapX(float x) {
        return Math.round(x * scale()) / scale();
    }

    public static float snapY(float y) {
        return Math.round(y * scale()) / scale();
    }

    /** A size of at least one device pixel. */
    public static float snapSizeX(float width) {
        return Math.max(1, Math.round(width * scale())) / scale();
    }

    public static float snapSizeY(float height) {
        return Math.max(1, Math.round(height * scale())) / scale();
    }

    /** The y translation nearest to {@code dy} that lands on a whole device pixel under the pose's scale. */
    public static float snapY(float dy, Matrix3x2fStack pose) {
        float s = scale() * pose.m11;
        return s == 0 ? dy : Math.round(dy * s) / s;
    }
}
