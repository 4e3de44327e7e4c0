package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's player: the held stacks, the item in use and the item cooldowns.
 */
public class class_1657 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final class_1796 cooldowns = new class_1796();
    private class_1268 activeHand;

    public class_1657(String name) {
        super(name);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    /** The weapon is the main-hand stack. */
    public class_1799 method_59958() {
        return method_6047();
    }

    public boolean method_6115() {
        return activeHand != null;
    }

    public class_1268 method_6058() {
        return activeHand != null ? activeHand : class_1268.field_5808;
    }

    /** Starts using the item in the hand, or stops with null. */
    public void method_6019(class_1268 hand) {
        this.activeHand = hand;
    }

    public class_1796 method_7357() {
        return cooldowns;
    }
}
