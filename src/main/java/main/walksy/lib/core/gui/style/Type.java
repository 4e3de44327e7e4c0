package main.walksy.lib.core.gui.style;

/**
 * The type scale: font sizes in GUI pixels at a UI scale of 1.
 */
public enum Type {
    CAPTION1(10f), FOOTNOTE(11f), SUBHEADLINE(12f), TITLE3(16f);

    private final float size;

    Type(float size) {
        this.size = size;
    }

    public float size() {
        return size;
    }
}
