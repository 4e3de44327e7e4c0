package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's item tags: only the tag of weapons that disable shields.
 */
public final class class_3489 {
    public static final class_6862<class_1792> field_42612 =
            new class_6862<>(class_2960.method_60654("axes"), Set.of(class_1802.field_8475));

    private class_3489() {
    }
}
