package main.walksy.lib.core.platform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Key bindings and key-binding categories registered through the library. A category registered here
 * shows its translation key's text in place of the vanilla label.
 */
public final class WLKeys {
    private static final Map<class_304.class_11900, String> CATEGORY_NAMES = new HashMap<>();

    private WLKeys() {
    }

    public static class_304.class_11900 category(class_2960 id, String translationKey) {
        class_304.class_11900 category = class_304.class_11900.method_74698(id);
        CATEGORY_NAMES.put(category, translationKey);
        return category;
    }

    /** Adds the binding to the game's options, so the controls list shows it. */
    public static class_304 register(class_304 key) {
        class_304[] keys = class_310.method_1551().field_1690.field_1839;
        keys = Arrays.copyOf(keys, keys.length + 1);
        keys[keys.length - 1] = key;
        class_310.method_1551().field_1690.field_1839 = keys;
        return key;
    }

    public static @Nullable String categoryName(class_304.class_11900 category) {
        return CATEGORY_NAMES.get(category);
    }
}
