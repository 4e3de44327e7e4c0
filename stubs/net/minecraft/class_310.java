package net.minecraft;

/**
 * Stand-in for the Minecraft client: options, the level, the local player, the packet handler and the tick.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    private final class_1041 window = new class_1041();
    private final class_9779 tickCounter = new class_9779();
    public class_437 field_1755;
    /** The pointer, in GUI units. */
    public double mouseX;
    public double mouseY;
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

    public class_1041 method_22683() {
        return window;
    }

    public class_9779 method_61966() {
        return tickCounter;
    }

    /** Sets the screen: the old one is removed, the new one laid out at the GUI size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(window.method_4486(), window.method_4502());
    }

    /** Renders one frame that took the given ticks: the in-game HUD in a level, then the screen. */
    public class_332 method_1523(float deltaTicks) {
        tickCounter.set(deltaTicks);
        class_332 context = new class_332(window.method_4489(), window.method_4506(), window.method_4495());
        // The world itself is not drawn: black stands in for it.
        context.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xFF000000);
        if (field_1687 != null) field_1705.method_1753(context, tickCounter);
        if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, deltaTicks);
        return context;
    }

    public void method_1574() {
        if (field_1687 == null) return;
        for (class_1657 player : field_1687.method_18456()) player.method_7357().method_7903();
    }
}
