package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;

/**
 * Stand-in for Minecraft's draw context: paints into an image, in GUI units under its pose and scissor
 * stack, so a frame can be written as PNG. {@link #fillRounded} stands in for the GPU shape passes.
 */
public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final float guiScale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public class_332(int deviceWidth, int deviceHeight, float guiScale) {
        this.image = new BufferedImage(deviceWidth, deviceHeight, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        this.guiScale = guiScale;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() {
        return image;
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    /** Fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        fillRounded(x1, y1, x2, y2, 0, argb);
    }

    public void fillRounded(float x0, float y0, float x1, float y1, float radius, int argb) {
        if ((argb >>> 24) == 0) return;
        prepare(argb);
        float w = Math.abs(x1 - x0), h = Math.abs(y1 - y0), r = Math.min(radius, Math.min(w, h) / 2) * 2;
        g.fill(r > 0 ? new RoundRectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), w, h, r, r)
                : new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), w, h));
    }

    /** Draw text. */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0 || text.isEmpty()) return;
        prepare(argb);
        // The shadow flag is ignored here; Minecraft draws a darker copy offset by one unit under
        // the text when it is set.
        font.draw(g, text, x, y);
    }

    /** Enable scissor, in GUI units under the current pose. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Shape rect = device().createTransformedShape(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1)).getBounds2D();
        Shape outer = scissors.peek();
        scissors.push(outer == null ? rect : outer.getBounds2D().createIntersection(rect.getBounds2D()));
    }

    /** Disable scissor. */
    public void method_44380() {
        // With no enable pending this throws NoSuchElementException, where Minecraft throws an
        // IllegalStateException for the underflow.
        scissors.pop();
    }

    private AffineTransform device() {
        AffineTransform t = AffineTransform.getScaleInstance(guiScale, guiScale);
        t.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        return t;
    }

    private void prepare(int argb) {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        g.setTransform(device());
        g.setColor(new Color(argb, true));
    }
}
