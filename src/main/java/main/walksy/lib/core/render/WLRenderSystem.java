package main.walksy.lib.core.render;

import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.glass.LiquidGlassUniforms;

import net.minecraft.class_310;

/**
 * Per-frame render state: frame time, the requested cursor, the glass pass, the text queue and the
 * content stratum. The renderer stand-in draws in call order, so these keep their bookkeeping only.
 */
public final class WLRenderSystem {
    private static final Cursors CURSORS = new Cursors();
    private static final LiquidGlassUniforms GLASS = new LiquidGlassUniforms();
    private static final Stratum CONTENT = new Stratum();
    private static int textQueued;
    private static int contentText;
    private static int earlyText;

    private WLRenderSystem() {
    }

    static void beginFrame() {
        CURSORS.reset();
        GLASS.reset();
        textQueued = contentText = earlyText = 0;
    }

    /** The last frame's duration in seconds. */
    public static float frameDeltaSeconds() {
        return class_310.method_1551().method_61966().method_60636() / 20f;
    }

    public static Cursors cursors() {
        return CURSORS;
    }

    public static LiquidGlassUniforms glassUniforms() {
        return GLASS;
    }

    public static void textQueued() {
        textQueued++;
    }

    public static TextQueueMark textMark() {
        return new TextQueueMark(textQueued);
    }

    /** Tags the text queued since the mark as content-stratum text. */
    public static void markContentText(TextQueueMark mark) {
        contentText += textQueued - mark.position();
    }

    /** Tags the text queued since the mark as early text, drawn under the glass pass. */
    public static void markEarlyText(TextQueueMark mark) {
        earlyText += textQueued - mark.position();
    }

    public static Stratum contentStratum() {
        return CONTENT;
    }

    /** The content stratum: begin and end bracket the drawing that belongs to it. */
    public static final class Stratum {
        private int depth;

        public void begin() {
            depth++;
        }

        public void end() {
            depth--;
        }

        /** Queues a shape early on the content stratum; in call order, that is now. */
        public void addEarly(WLElement element) {
            GuiContext.current().context().submit(element);
        }
    }
}
