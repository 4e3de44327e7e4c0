package net.minecraft;

/**
 * Stand-in for Minecraft's item stack.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);
    /**
     * Unlike Minecraft's stacks, these hold only an item: no count or components.
     */
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_31574(class_1792 other) {
        return item == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.members().contains(item);
    }

    public int method_7935(class_1657 user) {
        return item.method_7881(this, user);
    }
}
