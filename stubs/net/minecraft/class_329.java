package net.minecraft;

/**
 * Stand-in for Minecraft's in-game HUD: its vanilla parts are blank, and the camera overlays are drawn only
 * while the HUD shows.
 */
public class class_329 {
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (!class_310.method_1551().field_1690.field_1842) {
            method_55798(context, tickCounter);
        }
    }

    /** The camera overlays. */
    private void method_55798(class_332 context, class_9779 tickCounter) {
    }
}
