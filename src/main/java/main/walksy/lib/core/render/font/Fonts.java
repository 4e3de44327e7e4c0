package main.walksy.lib.core.render.font;

import main.walksy.lib.core.render.font.msdf.MsdfFont;

/**
 * The library's text faces by weight. The renderer stand-in has no font files, so the weights share one face.
 */
public final class Fonts {
    public static MsdfFont SFPRO_DISPLAY = new MsdfFont();
    public static MsdfFont SFPRO_DISPLAY_MEDIUM = SFPRO_DISPLAY;
    public static MsdfFont SFPRO_DISPLAY_BOLD = SFPRO_DISPLAY;

    private Fonts() {
    }
}
