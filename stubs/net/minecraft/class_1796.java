package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's item cooldowns: per item, the tick it started and the tick it ends.
 */
public final class class_1796 {
    private final Map<class_1792, int[]> entries = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1799 stack) {
        return entries.containsKey(stack.method_7909());
    }

    public float method_7905(class_1799 stack, float partialTicks) {
        int[] entry = entries.get(stack.method_7909());
        if (entry == null) return 0.0F;
        return Math.max(0.0F, (entry[1] - (tick + partialTicks)) / (entry[1] - entry[0]));
    }

    public void method_62835(class_1799 stack, int ticks) {
        // Keyed by item here; Minecraft keys by the stack's cooldown group.
        entries.put(stack.method_7909(), new int[] {tick, tick + ticks});
    }

    public void method_7903() {
        tick++;
        entries.values().removeIf(entry -> entry[1] <= tick);
    }
}
