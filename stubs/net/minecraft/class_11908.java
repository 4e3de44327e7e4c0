package net.minecraft;

/**
 * Stand-in for Minecraft's key event: the key code, scancode and modifier bits of a key press.
 */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
