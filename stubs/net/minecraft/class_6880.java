package net.minecraft;

/**
 * Stand-in for Minecraft's registry entry: a direct holder of its value.
 */
public record class_6880<T>(T comp_349) {
}
