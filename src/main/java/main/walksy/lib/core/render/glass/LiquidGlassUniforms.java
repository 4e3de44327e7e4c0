package main.walksy.lib.core.render.glass;

import main.walksy.lib.core.render.WLGraphics2D;

/**
 * The frame's glass pass: how many glass shapes were registered, whether the pass is held back, and where
 * it was requested. The renderer stand-in draws each glass shape as it comes, so this is bookkeeping.
 */
public final class LiquidGlassUniforms {
    private int count;
    private int held;
    private int passes;
    private int earlyTextBoundary;

    public void reset() {
        count = held = passes = earlyTextBoundary = 0;
    }

    void register() {
        count++;
    }

    /** Glass shapes registered so far this frame. */
    public int getCount() {
        return count;
    }

    public void holdGlassPass() {
        held++;
    }

    public void releaseGlassPass() {
        held--;
    }

    public void lowerEarlyTextBoundary(int stratum) {
        earlyTextBoundary = Math.min(earlyTextBoundary == 0 ? stratum : earlyTextBoundary, stratum);
    }

    public void requestGlassPass(WLGraphics2D graphics) {
        passes++;
    }
}
