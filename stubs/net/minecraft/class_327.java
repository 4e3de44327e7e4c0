package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's text renderer: a 9-unit-high line drawn with the JDK's sans-serif font.
 */
public class class_327 {
    public final int field_2000 = 9;
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private final FontMetrics metrics;

    public class_327() {
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        this.metrics = scratch.getFontMetrics(font);
        scratch.dispose();
    }

    /** Width of a string, in GUI units. */
    public int method_1727(String text) {
        return metrics.stringWidth(text);
    }

    void draw(Graphics2D g, String text, int x, int y) {
        g.setFont(font);
        g.drawString(text, x, y + 7);
    }
}
