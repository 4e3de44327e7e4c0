/*
 * Static pass-throughs that hand mouse clicks, drags, releases, key presses and typed characters
 * to a widget's own handlers and return their answer unchanged.
 */
package main.walksy.lib.core.platform;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_339;

/**
 * Hands input to a widget; each call answers whether the widget consumed it.
 */
public final class WLInput {
    private WLInput() {
    }

    /**
     * The doubled flag is passed on as given; nothing here detects a double click itself.
     */
    public static boolean mouseClicked(class_339 widget, class_11909 click, boolean doubled) {
        return widget.method_25402(click, doubled);
    }

    public static boolean mouseDragged(class_339 widget, class_11909 click, double deltaX, double deltaY) {
        return widget.method_25403(click, deltaX, deltaY);
    }

    public static boolean mouseReleased(class_339 widget, class_11909 click) {
        return widget.method_25406(click);
    }

    public static boolean keyPressed(class_339 widget, class_11908 input) {
        return widget.method_25404(input);
    }

    public static boolean charTyped(class_339 widget, class_11905 input) {
        return widget.method_25400(input);
    }
}
