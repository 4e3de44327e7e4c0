package net.minecraft;

/**
 * Stand-in for Minecraft's play-sound packet.
 */
public record class_2767(class_6880<class_3414> method_11894, double method_11890, double method_11889, double method_11893) {
}
