package main.walksy.lib.api.data;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Shield state of any player in the client level: use, the disable cooldown, and a usable shield in hand.
 */
public interface ShieldState {
    boolean isCoolingDown(@Nullable class_1657 player);

    /** Remaining share of the disable cooldown, 1 when it has just started and 0 when there is none. */
    float getCooldownProgress(@Nullable class_1657 player);

    /** Same as {@code isUsingShield(player, true)}. */
    boolean isUsingShield(class_1657 player);

    /** With the delay, a shield counts as raised only after its first ticks of use, as the game blocks. */
    boolean isUsingShield(class_1657 player, boolean factorDelay);

    int shieldUseTicks(class_1657 player);

    boolean isHoldingUsableShield(class_1657 player);
}
