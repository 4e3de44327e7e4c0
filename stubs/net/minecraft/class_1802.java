package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's items: the ones the run hands out.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air", 0);
    public static final class_1792 field_8255 = new class_1792("shield", 72000);
    public static final class_1792 field_8475 = new class_1792("iron_axe", 0);
    public static final class_1792 field_8802 = new class_1792("diamond_sword", 0);
    /**
     * ALL exists only here; Minecraft lists items through its registry.
     */
    public static final List<class_1792> ALL = List.of(field_8162, field_8255, field_8475, field_8802);

    private class_1802() {
    }
}
