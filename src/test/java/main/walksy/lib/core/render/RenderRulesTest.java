package main.walksy.lib.core.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class RenderRulesTest {
    @Test
    void scissorIsAStackTakenThroughThePose() {
        WLGraphics2D graphics = GuiContext.graphics(new class_332(64, 64, 2));
        graphics.enableScissor(0, 0, 30, 30);
        graphics.pose().pushMatrix().translate(5, 5);
        graphics.enableScissor(1, 2, 10, 20);
        assertEquals(new WLRect(6, 7, 15, 25), graphics.scissor());
        graphics.disableScissor();
        graphics.pose().popMatrix();
        assertEquals(new WLRect(0, 0, 30, 30), graphics.scissor());
        graphics.disableScissor();
        assertNull(graphics.scissor());
    }

    @Test
    void withAlphaMultipliesSoNestedFadesCompound() {
        assertEquals(0x4000FF00, ColorUtils.withAlpha(ColorUtils.withAlpha(0xFF00FF00, 0.5f), 0.5f));
        assertEquals(0x00123456, ColorUtils.withAlpha(0x80123456, -1f));
    }

    @Test
    void scaledReturnsACopyAndNeverCompounds() {
        GlassStyle kept = new GlassStyle().opacity(0.5f);
        assertEquals(2f, kept.scaled(2f).scaled(2f).getScale());
        kept.scaled(3f).opacity(1f);
        assertEquals(1f, kept.getScale());
        assertEquals(0.5f, kept.getOpacity());
    }
}
