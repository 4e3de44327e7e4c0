package net.minecraft;

/**
 * Stand-in for Minecraft's text: a literal or a translatable key, read through {@link class_2477}.
 */
public final class class_2561 {
    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    public String getString() {
        return key != null ? class_2477.method_10517().method_48307(key) : literal;
    }

    @Override
    public String toString() {
        return getString();
    }
}
