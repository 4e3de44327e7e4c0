package net.minecraft;

/**
 * Stand-in for Minecraft's item: its id and how long it can be used (0 for items with no use).
 */
public class class_1792 {
    private final class_2960 id;
    private final int maxUseTime;

    public class_1792(String id, int maxUseTime) {
        this.id = class_2960.method_60654(id);
        this.maxUseTime = maxUseTime;
    }

    public int method_7881(class_1799 stack, class_1657 user) {
        return maxUseTime;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
