/*
 * Lists up to five players of the client level, one line each, with their shield state. The box is
 * always 50 pixels tall, whatever the player count. `options()` returns the group given to the
 * constructor, so the HUD editor's panel shows it.
 */
package main.walksy.example;

import java.util.List;

import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.data.ShieldState;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * The example's HUD element: each player's name and shield state, a line each; the HUD editor shows its
 * options.
 */
final class ShieldHudElement implements HudElement {
    private static final int LINES = 5;
    private static final float SIZE = 9f;

    private final OptionGroup options;

    ShieldHudElement(OptionGroup options) {
        this.options = options;
    }

    @Override
    public List<OptionGroup> options() {
        return List.of(options);
    }

    @Override
    public String id() {
        return "walksyexample:shields";
    }

    @Override
    public String name() {
        return "Shields";
    }

    @Override
    public int width() {
        return 120;
    }

    @Override
    public int height() {
        // Five lines at 10 pixels each give 50.
        return LINES * 10;
    }

    @Override
    public void render(WLGraphics2D graphics, boolean editing) {
        graphics.fill(0, 0, width(), height(), 0x66000000, null);
        var level = class_310.method_1551().field_1687;
        // Without a level, only the backdrop is drawn.
        if (level == null) return;
        ShieldState shields = WalksyLib.getInstance().getShieldState();
        int line = 0;
        for (class_1657 player : level.method_18456()) {
            // Stops after five lines so the text stays inside the box.
            if (line == LINES) break;
            // States are checked in order: cooling down, then blocking, then holding a shield. A
            // progress of 0.456 rounds to "disabled 46%".
            String state = shields.isCoolingDown(player)
                    ? "disabled " + Math.round(shields.getCooldownProgress(player) * 100) + "%"
                    : shields.isUsingShield(player) ? "blocking"
                    : shields.isHoldingUsableShield(player) ? "shield" : "-";
            // The post-increment puts the first line at y 1 and the fifth at 41.
            Fonts.SFPRO_DISPLAY.extract(graphics, player.method_5477().getString() + ": " + state,
                    2, 1 + line++ * 10, SIZE, 0xFFFFFFFF);
        }
    }
}
