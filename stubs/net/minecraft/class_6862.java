package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's tag key, holding its members directly.
 */
public record class_6862<T>(class_2960 comp_327, Set<T> members) {
}
