/*
 * Estimates how long each player in the client level has been using a shield and whether that
 * shield is disabled. Each tick counts consecutive shield-use ticks and counts down cooldowns.
 * When the local player attacks with a shield-disabling item, the target is recorded, and a
 * matched shield-break sound or entity status 30 then calls disable, which starts a 100-tick
 * cooldown. The local player's own cooldown is read from its item cooldowns instead of these maps.
 * A break sound that may belong to the local shield is deferred a tick and dropped if the local
 * shield has gone on cooldown by then.
 */
package main.walksy.lib.core.mods.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import main.walksy.lib.api.data.ShieldState;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.api.sound.SoundAttributor;
import main.walksy.lib.core.platform.WLRegistries;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks shield use and shield-disable cooldowns for the players in the client level.
 */
public final class ShieldStateDataTracker implements ShieldState {
    private static final int ATTACK_ENTRY_TTL_TICKS = 20;
    private static final int COOLDOWN_TICKS = 100;
    private static final int BLOCKING_TICKS = 3;
    private static final int USING_TICKS = 5;
    private static final int LOCAL_COOLDOWN_GRACE_TICKS = 2;
    private static final double SOUND_MATCH_RADIUS = 6.0;
    private static final byte SHIELD_DISABLE_STATUS = 30;

    /**
     * Counts consecutive ticks each player has used a shield item; the entry is removed on the
     * first tick the player stops or leaves the level.
     */
    private final Map<UUID, Integer> shieldUseTicks = new HashMap<>();
    /**
     * Holds the remaining cooldown ticks per player. disable sets the value to COOLDOWN_TICKS, and
     * the entry is removed once it reaches zero.
     */
    private final Map<UUID, Integer> cooldowns = new HashMap<>();
    private record PendingBreak(UUID target, int createdTick) {}

    /**
     * Matches sounds whose id contains shield.break within SOUND_MATCH_RADIUS, with records
     * expiring after 20 ticks. Only targets recorded as blocking, and never the local player, are
     * candidates.
     */
    private final SoundAttributor<Boolean> shieldBreaks = SoundAttributor.<Boolean>builder()
            .sounds(sound -> WLRegistries.soundId(sound.comp_349()).toString()
                    .toLowerCase(Locale.ROOT).contains("shield.break"))
            .radius(SOUND_MATCH_RADIUS)
            .expireAfterTicks(ATTACK_ENTRY_TTL_TICKS)
            .candidateFilter((p, blocking) ->
                    Boolean.TRUE.equals(blocking) && p != class_310.method_1551().field_1724)
            .intercept(this::interceptLocalBreak)
            .onAttributed(this::onShieldBreak)
            .register();

    /**
     * Counts consecutive ticks the local shield has been on cooldown, and is 0 while it is not.
     */
    private int localShieldCooldownTicks;
    private int currentTick;
    /**
     * Holds at most one deferred break; a newer deferral replaces one that has not been resolved.
     */
    private @Nullable PendingBreak pendingBreak;

    public void clear() {
        this.shieldUseTicks.clear();
        this.cooldowns.clear();
        this.localShieldCooldownTicks = 0;
        this.currentTick = 0;
        this.pendingBreak = null;
    }

    public void disable(@Nullable class_1657 player) {
        if (player == null) return;
        this.cooldowns.put(player.method_5667(), COOLDOWN_TICKS);
        // The cooldown is always stored, but the SHIELD_DISABLE event fires only for players the
        // sound attributor has recorded.
        if (this.shieldBreaks.isRecorded(player)) {
            WalksyLibEvents.SHIELD_DISABLE.invoker().disable(player);
        }
    }

    public void tick() {
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        // Without a level nothing advances, currentTick included, so deferred breaks wait as well.
        if (level == null) return;
        this.currentTick++;

        Set<UUID> present = new HashSet<>();
        for (class_1657 player : level.method_18456()) {
            UUID id = player.method_5667();
            present.add(id);
            if (isUsingShieldItem(player)) shieldUseTicks.merge(id, 1, Integer::sum);
            else shieldUseTicks.remove(id);
        }
        // Removes counters of players who are no longer in the level.
        shieldUseTicks.keySet().retainAll(present);
        this.localShieldCooldownTicks = client.field_1724 != null && localShieldOnCooldown(client.field_1724)
                ? this.localShieldCooldownTicks + 1 : 0;

        // A break deferred at tick 10 resolves at tick 11. If the local shield is on cooldown by
        // then, no one is disabled. A target that has left the level yields null, which disable
        // ignores.
        if (this.pendingBreak != null && this.currentTick - this.pendingBreak.createdTick() >= 1) {
            if (client.field_1724 == null || !localShieldOnCooldown(client.field_1724)) {
                this.disable(level.method_18470(this.pendingBreak.target()));
            }
            this.pendingBreak = null;
        }

        // Decrementing after resolution means a disable made this tick stores 100 and is left at
        // 99, while an entry at 1 is removed this tick.
        this.cooldowns.replaceAll((id, ticks) -> ticks - 1);
        this.cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    /**
     * Consumes the sound when there is no local player, or when the local shield has been on cooldown
     * for longer than the grace period, in which case the nearest other player is disabled.
     */
    private boolean interceptLocalBreak(SoundAttributor.SoundHeard heard) {
        class_746 local = class_310.method_1551().field_1724;
        if (local == null) return true;
        // A counter of at least 3 means the local cooldown began before this sound, so the nearest
        // other player is disabled instead.
        if (this.localShieldCooldownTicks > LOCAL_COOLDOWN_GRACE_TICKS) {
            this.disable(heard.nearestPlayer(p -> p != local));
            return true;
        }
        return false;
    }

    /**
     * Disables at once when the attributed player is closer to the sound than the local player,
     * otherwise defers the decision to the next tick.
     */
    private void onShieldBreak(SoundAttributor.Attribution<Boolean> attribution) {
        class_746 local = class_310.method_1551().field_1724;
        // If the attributed player's distanceSq is smaller than the local player's method_1025 to
        // the sound position, the break is taken as that player's at once.
        if (local != null && attribution.distanceSq()
                < local.method_73189().method_1025(attribution.soundPosition())) {
            this.disable(attribution.player());
        } else {
            this.pendingBreak = new PendingBreak(attribution.player().method_5667(), this.currentTick);
        }
    }

    public void handleEntityStatus(class_1657 player, byte status) {
        if (status == SHIELD_DISABLE_STATUS && player != class_310.method_1551().field_1724) {
            this.disable(player);
        }
    }

    public void handlePlayerAttack(class_1657 target) {
        class_746 attacker = class_310.method_1551().field_1724;
        if (attacker == null || !this.disablesShield(attacker)) {
            return;
        }

        // Blocking needs at least BLOCKING_TICKS of continuous use. For example, a target who
        // raised the shield 2 ticks before the hit is recorded as not blocking and never becomes a
        // candidate.
        this.shieldBreaks.record(target, this.shieldUseTicks(target) >= BLOCKING_TICKS);
    }

    @Override
    public boolean isCoolingDown(@Nullable class_1657 player) {
        if (player == null) return false;
        class_746 local = class_310.method_1551().field_1724;
        // The local player is checked through its item cooldown, other players through the tracked
        // map.
        return player == local ? localShieldOnCooldown(local) : this.cooldowns.containsKey(player.method_5667());
    }

    @Override
    public float getCooldownProgress(@Nullable class_1657 player) {
        if (player == null) return 0.0F;
        class_746 local = class_310.method_1551().field_1724;
        if (player == local) {
            return local.method_7357().method_7905(new class_1799(class_1802.field_8255), 0.0F);
        }

        // Progress is remaining ticks over 100, so 25 left gives 0.25; an untracked player gives
        // 0.
        int remaining = this.cooldowns.getOrDefault(player.method_5667(), 0);
        return Math.max(0.0F, Math.min(1.0F, remaining / (float) COOLDOWN_TICKS));
    }

    @Override
    public boolean isUsingShield(class_1657 player) {
        return isUsingShield(player, true);
    }

    @Override
    public boolean isUsingShield(class_1657 player, boolean factorDelay) {
        if (!factorDelay) return this.isUsingShieldItem(player);
        // With the delay, a player counts as using the shield only from the fifth consecutive
        // tick.
        return this.shieldUseTicks(player) >= USING_TICKS;
    }

    @Override
    public int shieldUseTicks(class_1657 player) {
        return this.shieldUseTicks.getOrDefault(player.method_5667(), 0);
    }

    private boolean isUsingShieldItem(class_1657 player) {
        // Requires method_6115 to hold, and either the item in the active hand to be a shield or
        // isHoldingUsableShield to pass.
        return player.method_6115() && (player.method_5998(player.method_6058()).method_31574(class_1802.field_8255)
                || this.isHoldingUsableShield(player));
    }

    @Override
    public boolean isHoldingUsableShield(class_1657 player) {
        class_1799 mainHand = player.method_6047();
        boolean holdingShield = mainHand.method_31574(class_1802.field_8255)
                || player.method_6079().method_31574(class_1802.field_8255);
        // A shield held only in the off hand counts when the main-hand item's method_7935 for this
        // player is 0.
        return holdingShield && (mainHand.method_31574(class_1802.field_8255) || mainHand.method_7935(player) == 0);
    }

    public boolean disablesShield(class_1657 player) {
        // Tests the stack from method_59958 against the tag class_3489.field_42612.
        return player.method_59958().method_31573(class_3489.field_42612);
    }

    private static boolean localShieldOnCooldown(class_746 player) {
        return player.method_7357().method_7904(new class_1799(class_1802.field_8255));
    }
}
