package net.minecraft;

/**
 * Stand-in for Minecraft's render tick counter: the ticks the last frame took.
 */
public class class_9779 {
    private float deltaTicks = 1.0F;

    /** Dynamic delta ticks. */
    public float method_60636() {
        return deltaTicks;
    }

    public void set(float deltaTicks) {
        this.deltaTicks = deltaTicks;
    }
}
