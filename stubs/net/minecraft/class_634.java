package net.minecraft;

/**
 * Stand-in for Minecraft's client packet handler: the two packets the run sends.
 */
public class class_634 {
    /** Entity status. */
    public void method_11148(class_2663 packet) {
    }

    /** Play sound. */
    public void method_11146(class_2767 packet) {
    }
}
