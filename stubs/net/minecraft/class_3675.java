package net.minecraft;

/**
 * Stand-in for Minecraft's input keys (GLFW key codes).
 */
public final class class_3675 {
    public static final class_306 field_16237 = new class_306(-1);

    private class_3675() {
    }

    /** The key a key event reports. */
    public static class_306 method_15985(class_11908 event) {
        return new class_306(event.comp_4795());
    }

    /** A keyboard key. */
    public record class_306(int method_1444) {
        public class_2561 method_27445() {
            if (method_1444 < 0) return class_2561.method_43471("key.keyboard.unknown");
            if (method_1444 >= 32 && method_1444 < 97) return class_2561.method_43470(String.valueOf((char) method_1444));
            return class_2561.method_43471("key.keyboard." + method_1444);
        }
    }
}
