package net.minecraft;

/**
 * Stand-in for Minecraft's resource id ({@code namespace:path}).
 */
public record class_2960(String method_12836, String method_12832) {
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // Unlike Minecraft, no characters are checked, so bad ids never throw.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /** An id in the {@code minecraft} namespace. */
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
