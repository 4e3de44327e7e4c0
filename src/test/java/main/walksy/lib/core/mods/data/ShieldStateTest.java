package main.walksy.lib.core.mods.data;

import static main.walksy.lib.test.Game.player;
import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShieldStateTest {
    private static final String BREAK = "sound minecraft:item.shield.break ";

    @BeforeEach
    void joinWorld() {
        run("leave", "world", "player Alice 2 0 0", "player Bob 0 0 5", "hold Alice off shield", "hold Player main axe");
    }

    private ShieldStateDataTracker shields() {
        return WalksyLib.getInstance().getShieldState();
    }

    @Test
    void axeHitAndBreakSoundDisableOnlyTheBlockingPlayer() {
        String out = run("use Alice on", "tick 6", "attack Alice", BREAK + "2 0 0", "status Bob 30");
        assertEquals("SHIELD_DISABLE Alice 1.0\n", out);
        assertTrue(shields().isCoolingDown(player("Bob")));
        assertEquals("", run("leave", "tick 3", "world", "tick"));
    }

    @Test
    void useCountsAfterTheFiveTickDelay() {
        run("use Alice on", "tick 4");
        assertFalse(shields().isUsingShield(player("Alice")));
        assertTrue(shields().isUsingShield(player("Alice"), false));
        run("tick");
        assertTrue(shields().isUsingShield(player("Alice")));
        assertTrue(shields().isHoldingUsableShield(player("Alice")));
        run("hold Alice main sword");
        assertTrue(shields().isHoldingUsableShield(player("Alice")), "a sword has no use, so the off-hand shield counts");
        run("hold Alice main shield", "hold Alice off air");
        assertTrue(shields().isHoldingUsableShield(player("Alice")));
    }

    @Test
    void cooldownLastsOneHundredTicksAndCountsDown() {
        run("status Bob 30", "tick 50");
        assertEquals(0.5F, shields().getCooldownProgress(player("Bob")), 1e-6);
        run("tick 49");
        assertTrue(shields().isCoolingDown(player("Bob")));
        run("tick");
        assertFalse(shields().isCoolingDown(player("Bob")));
        run("status Player 30");
        assertFalse(shields().isCoolingDown(player("Player")), "the local player's state comes from its own cooldowns");
    }

    @Test
    void hitWithoutBlockingOrWithoutAxeIsNotAttributed() {
        assertEquals("", run("use Alice on", "tick 2", "attack Alice", BREAK + "2 0 0"));
        assertEquals("", run("tick 4", "hold Player main sword", "attack Alice", BREAK + "2 0 0"));
        assertEquals("", run("hold Player main axe", "attack Alice", "tick 21", BREAK + "2 0 0"));
    }

    @Test
    void localShieldCooldownPastGraceGivesTheSoundToTheNearestOther() {
        run("cooldown shield 100", "tick 2", BREAK + "0 0 4");
        assertFalse(shields().isCoolingDown(player("Bob")), "within the grace the sound goes to attribution");
        assertEquals("", run("tick", BREAK + "0 0 4"));
        assertTrue(shields().isCoolingDown(player("Bob")));
        assertFalse(shields().isCoolingDown(player("Alice")));
    }

    @Test
    void distanceTieDefersToTheNextTick() {
        run("player Alice 0 0 0", "use Alice on", "tick 6", "attack Alice");
        assertEquals("", run(BREAK + "0 0 0"));
        assertEquals("SHIELD_DISABLE Alice 1.0\n", run("tick"));

        run("attack Alice", BREAK + "0 0 0", "cooldown shield 100");
        assertEquals("", run("tick"), "the local shield went on cooldown, so the break was the local one");
    }

    @Test
    void playersWhoLeftAreDropped() {
        run("player Alice 0 0 0", "use Alice on", "tick 6", "attack Alice", BREAK + "0 0 0");
        var alice = player("Alice");
        class_310.method_1551().field_1687.method_18456().remove(alice);
        assertEquals("", run("tick"));
        assertEquals(0, shields().shieldUseTicks(alice));
        assertFalse(shields().isCoolingDown(alice));
    }
}
