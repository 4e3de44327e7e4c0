/*
 * Supplies the UI colours and glass tone settings; get() always returns the same dark instance,
 * built once when the class loads.
 */
package main.walksy.lib.core.gui.style;

/**
 * The UI colours (ARGB) and glass tone settings.
 */
public record Theme(int label, int secondaryLabel, int tertiaryLabel, int onAccent, int accent, int destructive,
                    int separator, int rimLightColor, int shadowColor, int knobBody, int[] systemPalette,
                    float toneFloor, float toneCeiling, float chroma, float innerShadow) {
    /**
     * Colours are packed ARGB ints; the palette array is shared by reference, so writing into
     * systemPalette() changes it for every caller.
     */
    private static final Theme DARK = new Theme(0xFFFFFFFF, 0x99EBEBF5, 0x4DEBEBF5, 0xFFFFFFFF, 0xFF0A84FF,
            0xFFFF453A, 0x5C545458, 0xFFFFFFFF, 0xFF000000, 0xFFF2F2F7,
            new int[] {0xFFFF453A, 0xFFFF9F0A, 0xFFFFD60A, 0xFF30D158, 0xFF0A84FF}, 0.08f, 0.92f, 1f, 0.25f);

    public static Theme get() {
        return DARK;
    }
}
