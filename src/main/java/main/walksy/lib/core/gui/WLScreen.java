package main.walksy.lib.core.gui;

import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * A screen that paints through the library's graphics: background, its own content, its children, then
 * overlays such as popovers. Closing returns to the parent screen.
 */
public abstract class WLScreen extends class_437 {
    private static final int PANORAMA = 0xFF1B2030;
    private static final int WORLD_DIM = 0x66000000;

    protected final @Nullable class_437 parent;

    protected WLScreen(@Nullable class_437 parent, String title) {
        super(class_2561.method_43470(title));
        this.parent = parent;
    }

    /** The library's UI scale multiplier for logical pixels. */
    public static float uiScaleFactor() {
        return 1f;
    }

    /** One device pixel, in GUI pixels. */
    public static float hairlinePx() {
        return 1f / class_310.method_1551().method_22683().method_4495();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        WLGraphics2D graphics = GuiContext.graphics(context);
        extractBackground(graphics, mouseX, mouseY, delta);
        extract(graphics, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        graphics.flushOverlays();
    }

    /** Behind the screen: the panorama without a world, the dimmed world otherwise. */
    protected void extractBackground(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        if (class_310.method_1551().field_1687 == null) extractPanorama(graphics, delta);
        else graphics.fill(0, 0, field_22789, field_22790, WORLD_DIM, null);
    }

    /** The title-screen panorama; its art is missing, so a plain backdrop. */
    public void extractPanorama(WLGraphics2D graphics, float delta) {
        graphics.fill(0, 0, field_22789, field_22790, PANORAMA, null);
    }

    /** The screen's own content, drawn before its children. */
    public void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25419() {
        WLClient.setScreen(parent);
    }
}
