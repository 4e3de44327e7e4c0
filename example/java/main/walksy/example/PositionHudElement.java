/*
 * A 60 by 12 HUD element with no options that shows the local player's floored x, y and z. By
 * default it sits at the right edge, halfway down the free room.
 */
package main.walksy.example;

import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * The example's second HUD element, small and with no options: the local player's block position, at the
 * top right.
 */
final class PositionHudElement implements HudElement {
    @Override
    public String id() {
        return "walksyexample:position";
    }

    @Override
    public String name() {
        return "Position";
    }

    @Override
    public int width() {
        return 60;
    }

    @Override
    public int height() {
        return 12;
    }

    @Override
    public float defaultX() {
        return 1f;
    }

    @Override
    public float defaultY() {
        // Fractions of the free room: 1 is the right edge across, and 0.5 is halfway down.
        return 0.5f;
    }

    @Override
    public void render(WLGraphics2D graphics, boolean editing) {
        graphics.fill(0, 0, width(), height(), 0x66000000, null);
        var player = class_310.method_1551().field_1724;
        // With no player, for example outside a world, the text is "-".
        class_243 pos = player == null ? null : player.method_73189();
        // Flooring before the int cast makes negatives round down: -0.5 gives -1, where a bare
        // cast would give 0.
        String text = pos == null ? "-" : (int) Math.floor(pos.field_1352()) + " " + (int) Math.floor(pos.field_1351())
                + " " + (int) Math.floor(pos.field_1350());
        Fonts.SFPRO_DISPLAY.extract(graphics, text, 2, 2, 9f, 0xFFFFFFFF);
    }
}
