package net.minecraft;

/**
 * Stand-in for Minecraft's entity status packet.
 */
public record class_2663(class_1297 entity, byte method_11470) {
    public class_1297 method_11469(class_638 level) {
        return entity;
    }
}
