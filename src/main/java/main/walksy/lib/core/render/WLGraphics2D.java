package main.walksy.lib.core.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.glass.GlassBuilder;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * The library's draw context over the game's: shapes are submitted as {@link WLElement}s (or captured),
 * text goes through the fonts, and the scissor is a stack kept in screen space.
 */
public final class WLGraphics2D {
    private static @Nullable List<WLElement> capturing;

    private final class_332 context;
    private final GuiContext gui;
    private final Deque<WLRect> scissors = new ArrayDeque<>();
    private final List<Runnable> overlays = new ArrayList<>();
    private int stratum;

    WLGraphics2D(class_332 context, GuiContext gui) {
        this.context = context;
        this.gui = gui;
    }

    /** Runs {@code body}, collecting the shapes it submits into {@code out} instead of drawing them. */
    public static void capture(List<WLElement> out, Runnable body) {
        List<WLElement> outer = capturing;
        capturing = out;
        try {
            body.run();
        } finally {
            capturing = outer;
        }
    }

    public class_332 drawContext() {
        return context;
    }

    public GuiContext context() {
        return gui;
    }

    public Matrix3x2fStack pose() {
        return context.method_51448();
    }

    public int guiWidth() {
        return class_310.method_1551().method_22683().method_4486();
    }

    public int guiHeight() {
        return class_310.method_1551().method_22683().method_4502();
    }

    /** Paints the shape now, or records it, with the pose it was submitted under, while capturing. */
    public void submit(WLElement element) {
        if (capturing == null) {
            element.paint(context);
            return;
        }
        Matrix3x2f pose = new Matrix3x2f(pose());
        capturing.add(target -> {
            target.method_51448().pushMatrix().set(pose);
            element.paint(target);
            target.method_51448().popMatrix();
        });
    }

    /** Pushes a clip rect given by its corners, taken through the current pose. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose().transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose().transformPosition(x1, y1, new Vector2f());
        scissors.push(new WLRect(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)));
        context.method_44379(x0, y0, x1, y1);
    }

    public void disableScissor() {
        scissors.pop();
        context.method_44380();
    }

    /** The innermost clip rect in screen space, or null when none is active. */
    public @Nullable WLRect scissor() {
        return scissors.peek();
    }

    /** Fills the rectangle between the corners, inside {@code clip} when one is given. */
    public void fill(float x0, float y0, float x1, float y1, int argb, @Nullable WLRect clip) {
        submit(target -> {
            if (clip != null) target.method_44379(clip.left(), clip.top(), clip.right(), clip.bottom());
            target.fillRounded(x0, y0, x1, y1, 0, argb);
            if (clip != null) target.method_44380();
        });
    }

    /** A rounded rectangle between the corners; the renderer stand-in fills it with the first corner's colour. */
    public void fillRoundedGradient(float x0, float y0, float x1, float y1, int c0, int c1, int c2, int c3, float radius) {
        submit(target -> target.fillRounded(x0, y0, x1, y1, radius, c0));
    }

    /** A GUI sprite; the art is missing, so it is a blank placeholder box. */
    public void blitSprite(class_2960 sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0x33FFFFFF, null);
    }

    /** Starts a new draw stratum: later draws layer above earlier ones. */
    public void nextStratum() {
        stratum++;
    }

    /** Draws {@code body} above everything else on the screen, once the screen's children are drawn. */
    public void overlay(Runnable body) {
        overlays.add(body);
    }

    /** Draws the queued overlays, in the order they came. */
    public void flushOverlays() {
        List<Runnable> queued = List.copyOf(overlays);
        overlays.clear();
        queued.forEach(Runnable::run);
    }

    public GlassBuilder glass() {
        return new GlassBuilder(this);
    }

    public void widget(class_339 widget, int mouseX, int mouseY, float partialTick) {
        widget.method_25394(context, mouseX, mouseY, partialTick);
    }
}
