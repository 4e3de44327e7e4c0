package net.minecraft;

/**
 * Stand-in for the Minecraft client: options, the level, the local player, the packet handler and the tick.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_315 field_1690 = new class_315();
    public final class_636 field_1761 = new class_636();
    private final class_634 packetHandler = new class_634();
    public class_638 field_1687;
    public class_746 field_1724;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return packetHandler;
    }

    /** Joins a level as the given local player. */
    public void method_18099(class_638 level, class_746 player) {
        this.field_1687 = level;
        this.field_1724 = player;
        level.method_18456().add(player);
    }

    /** Leaves the level. */
    public void method_56134() {
        this.field_1687 = null;
        this.field_1724 = null;
    }

    public void method_1574() {
        if (field_1687 == null) return;
        for (class_1657 player : field_1687.method_18456()) player.method_7357().method_7903();
    }
}
