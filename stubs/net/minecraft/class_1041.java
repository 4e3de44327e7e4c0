package net.minecraft;

/**
 * Stand-in for Minecraft's window: its framebuffer size and GUI scale; the GUI size is their quotient.
 */
public class class_1041 {
    private int width = 1280;
    private int height = 720;
    private int scale = 2;

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    public int method_4495() {
        return scale;
    }

    /** Scaled (GUI) width. */
    public int method_4486() {
        return width / scale;
    }

    /** Scaled (GUI) height. */
    public int method_4502() {
        return height / scale;
    }

    public void resize(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
}
