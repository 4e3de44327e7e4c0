package main.walksy.lib.core.gui.widget.options.control;

import main.walksy.lib.core.render.glass.api.GlassStyle;

/**
 * The raised knob glass the option controls share.
 */
public final class LiquidKnob {
    private static final int KNOB_LAYER = 14;

    private LiquidKnob() {
    }

    public static int knobLayer() {
        return KNOB_LAYER;
    }

    /** A fresh bevelled knob style at the given layer. */
    public static GlassStyle bevelKnobStyle(int layer) {
        return new GlassStyle().layer(layer).tint(0xFFFFFF, 0.32f).blurRadius(4).edgeDarken(0.2f).brightEdge(0.6f);
    }
}
