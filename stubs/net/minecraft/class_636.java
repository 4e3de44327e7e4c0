package net.minecraft;

/**
 * Stand-in for Minecraft's interaction manager: the local player's attack.
 */
public class class_636 {
    public void method_2918(class_1657 attacker, class_1297 target) {
    }
}
