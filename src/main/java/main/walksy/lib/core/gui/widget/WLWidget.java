package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;

/**
 * A widget that paints through the library's graphics: the game's render calls {@link #extract}.
 */
public abstract class WLWidget extends class_339 {
    protected WLWidget(int x, int y, int width, int height) {
        super(x, y, width, height, class_2561.method_43470(""));
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        extract(GuiContext.graphics(context), mouseX, mouseY, delta);
    }

    /** Paints the widget for this frame. */
    protected abstract void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick);

    /** The alpha last set through {@code method_25350}. */
    public float getAlpha() {
        return field_22765;
    }
}
