package main.walksy.lib.core.render;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;

/**
 * Draws a Mod Menu entry of the library or a dependent mod: a glass card, brighter when hovered or selected,
 * with the mod's name and id.
 */
public final class ModListEntryContentExtractor {
    private static final float INSET = 2f;
    private static final float RADIUS = 8f;

    private final Mod mod;
    private final ModListWidget list;

    public ModListEntryContentExtractor(Mod mod, ModListWidget list) {
        this.mod = mod;
        this.list = list;
    }

    /** The glass of an entry card; the settings panel grows from it. */
    public static GlassStyle style() {
        return new GlassStyle().layer(6).tint(0x2C2C2E, 0.6f).blurRadius(8).brightEdge(0.5f);
    }

    /** The card's rect for an entry's bounds. */
    public static LiquidRect highlightRect(int left, int top, int right, int bottom) {
        float s = WLScreen.uiScaleFactor();
        return new LiquidRect(left + INSET * s, top + INSET * s, right - left - 2 * INSET * s, bottom - top - 2 * INSET * s,
                RADIUS * s);
    }

    public void extract(WLGraphics2D graphics, int left, int top, int right, int bottom, boolean hovered, boolean selected,
                        float delta) {
        LiquidRect card = highlightRect(left, top, right, bottom);
        graphics.glass().dimensions(card.x(), card.y(), card.w(), card.h()).cornerRadius(card.radius())
                .style(style()).hover(selected ? 1f : hovered ? 0.5f : 0f).extract();
        float s = WLScreen.uiScaleFactor(), name = Type.SUBHEADLINE.size() * s, id = Type.CAPTION1.size() * s;
        float x = card.x() + 8 * s, width = card.w() - 16 * s;
        Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(mod.getName(), name, width), x,
                card.y() + 4 * s, name, Theme.get().label());
        Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(mod.getId(), id, width), x,
                card.y() + 6 * s + name, id, Theme.get().secondaryLabel());
    }
}
