/*
 * Holds every setting of a glass surface's look as mutable fields, with chained setters that
 * change this object and return it. copy() duplicates the style through Object.clone. inactive()
 * and scaled() work on such a copy, so the opacity and scale of the style they are called on stay
 * as they were. Only opacity, tint colour, tint strength and scale have getters, and GlassBuilder
 * reads the first three to colour its fill.
 */
package main.walksy.lib.core.render.glass.api;

/**
 * The look of a glass surface. Setters change this style and return it; {@link #scaled} returns a copy,
 * so a kept style never compounds. Pixel metrics (blur, shadow) are scaled by the UI scale when drawn.
 */
public final class GlassStyle implements Cloneable {
    private long fadeKey;
    private int layer;
    /**
     * Stays -1 until appearanceAs() sets a layer.
     */
    private int appearanceLayer = -1;
    private int blurRadius;
    private boolean blurFalloff;
    /**
     * The default tint is white at strength 0.2. GlassBuilder keeps only the low 24 bits of this
     * colour and builds the alpha itself, so any alpha byte passed to tint() has no effect there.
     */
    private int tintColor = 0xFFFFFF;
    private float tintAlpha = 0.2f;
    /**
     * GlassBuilder multiplies the tint strength by this value, so 0 hides the fill whatever the
     * tint is.
     */
    private float opacity = 1f;
    /**
     * Set only by scaled(); a new style starts at 1.
     */
    private float scale = 1f;
    private int rimLightColor;
    private float rimLight;
    /**
     * shadow() writes these four slots together, in order: offset x, offset y, blur and spread.
     * All four are 0 until it is called.
     */
    private final float[] shadow = new float[4];
    private int shadowColor;
    private float shadowAlpha;
    private float toneFloor;
    /**
     * Together with toneFloor at 0, a new style starts on the full 0..1 range; toneRange() sets
     * both ends at once.
     */
    private float toneCeiling = 1f;
    private float refractionStrength;
    private float refractionThickness;
    private float refractionFactor;
    private float refractionDispersion;
    private float fresnelRange;
    private float fresnelHardness;
    private float fresnelFactor;
    private float glareRange;
    private float glareHardness;
    private float edgeDarken;
    private float brightEdge;
    private float chroma;
    private float innerShadow;

    /** A disabled-looking copy of {@code base}: half as opaque. */
    public static GlassStyle inactive(GlassStyle base) {
        // Halves the base's opacity on a copy and leaves the base as it was. A base at 0.8 gives a
        // copy at 0.4 that keeps the base's tint and other settings.
        return base.copy().opacity(base.opacity * 0.5f);
    }

    public GlassStyle copy() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here. The catch
            // exists only for the checked exception, and the AssertionError marks that branch as
            // unreachable.
            return (GlassStyle) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy whose pixel metrics are scaled by {@code uiScale}. */
    public GlassStyle scaled(float uiScale) {
        GlassStyle copy = copy();
        // Assigns the factor rather than multiplying it, so scaling an already scaled style
        // replaces the factor: scaled(2).scaled(1.5) ends with a scale of 1.5, not 3.
        copy.scale = uiScale;
        return copy;
    }

    /** Identifies the surface across frames. */
    public GlassStyle fadeKey(long key) {
        this.fadeKey = key;
        return this;
    }

    /** Paint layer; higher layers paint on top. */
    public GlassStyle layer(int layer) {
        this.layer = layer;
        return this;
    }

    /** Looks like the given layer while staying ordered at its own. */
    public GlassStyle appearanceAs(int layer) {
        this.appearanceLayer = layer;
        return this;
    }

    public GlassStyle blurRadius(int radius) {
        this.blurRadius = radius;
        return this;
    }

    public GlassStyle blurFalloff(boolean falloff) {
        this.blurFalloff = falloff;
        return this;
    }

    public GlassStyle tint(int rgb, float strength) {
        this.tintColor = rgb;
        this.tintAlpha = strength;
        return this;
    }

    public GlassStyle opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public GlassStyle rimLight(int color, float strength) {
        this.rimLightColor = color;
        this.rimLight = strength;
        return this;
    }

    public GlassStyle shadow(float offsetX, float offsetY, float blur, float spread) {
        shadow[0] = offsetX;
        shadow[1] = offsetY;
        shadow[2] = blur;
        shadow[3] = spread;
        return this;
    }

    public GlassStyle shadowColor(int color, float alpha) {
        this.shadowColor = color;
        this.shadowAlpha = alpha;
        return this;
    }

    public GlassStyle toneRange(float floor, float ceiling) {
        this.toneFloor = floor;
        this.toneCeiling = ceiling;
        return this;
    }

    public GlassStyle refractionStrength(float value) {
        this.refractionStrength = value;
        return this;
    }

    public GlassStyle refractionThickness(float value) {
        this.refractionThickness = value;
        return this;
    }

    public GlassStyle refractionFactor(float value) {
        this.refractionFactor = value;
        return this;
    }

    public GlassStyle refractionDispersion(float value) {
        this.refractionDispersion = value;
        return this;
    }

    public GlassStyle fresnelRange(float value) {
        this.fresnelRange = value;
        return this;
    }

    public GlassStyle fresnelHardness(float value) {
        this.fresnelHardness = value;
        return this;
    }

    public GlassStyle fresnelFactor(float value) {
        this.fresnelFactor = value;
        return this;
    }

    public GlassStyle glareRange(float value) {
        this.glareRange = value;
        return this;
    }

    public GlassStyle glareHardness(float value) {
        this.glareHardness = value;
        return this;
    }

    public GlassStyle edgeDarken(float value) {
        this.edgeDarken = value;
        return this;
    }

    public GlassStyle brightEdge(float value) {
        this.brightEdge = value;
        return this;
    }

    public GlassStyle chroma(float value) {
        this.chroma = value;
        return this;
    }

    public GlassStyle innerShadow(float value) {
        this.innerShadow = value;
        return this;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getTintColor() {
        return tintColor;
    }

    public float getTintAlpha() {
        return tintAlpha;
    }

    /**
     * The factor last given to scaled(), or 1 for a style made with new.
     */
    public float getScale() {
        return scale;
    }
}
