package net.minecraft;

/**
 * Stand-in for Minecraft's util: the operating system opens a URI by printing it, since there is no browser.
 */
public final class class_156 {
    private static final class_158 SYSTEM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return SYSTEM;
    }

    /** The operating system. */
    public static final class class_158 {
        public void method_670(String uri) {
            System.out.println("open " + uri);
        }
    }
}
