package net.minecraft;

/**
 * Stand-in for Minecraft's local player.
 */
public class class_746 extends class_1657 {
    public class_746(String name) {
        super(name);
    }
}
