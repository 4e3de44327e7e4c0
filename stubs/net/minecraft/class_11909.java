package net.minecraft;

/**
 * Stand-in for Minecraft's mouse click: the pointer in GUI units and the button.
 */
public record class_11909(double comp_4798, double comp_4799, int method_74245) {
}
