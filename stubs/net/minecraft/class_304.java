package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's key binding: a name, a category and the bound key.
 */
public class class_304 {
    private final String translationKey;
    private final class_11900 category;
    private class_3675.class_306 bound;

    /**
     * Unlike Minecraft, the binding is not registered by id or key.
     */
    public class_304(String translationKey, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.category = category;
        this.bound = new class_3675.class_306(code);
    }

    public String method_1431() {
        return translationKey;
    }

    public class_11900 method_1423() {
        return category;
    }

    public class_3675.class_306 bound() {
        return bound;
    }

    public void method_1422(class_3675.class_306 key) {
        this.bound = key;
    }

    public boolean method_1415() {
        return bound.equals(class_3675.field_16237);
    }

    public class_2561 method_16007() {
        return bound.method_27445();
    }

    /** A key binding's category; its label is {@code key.category.<namespace>.<path>}. */
    public record class_11900(class_2960 comp_4858) {
        public static final List<class_11900> CATEGORIES = new ArrayList<>();
        public static final class_11900 field_62556 = method_74698(class_2960.method_60654("movement"));

        /**
         * A repeated id is simply added again; Minecraft throws for a category registered twice.
         */
        public static class_11900 method_74698(class_2960 id) {
            class_11900 category = new class_11900(id);
            CATEGORIES.add(category);
            return category;
        }

        public class_2561 method_74697() {
            return class_2561.method_43471("key.category." + comp_4858.method_12836() + "." + comp_4858.method_12832());
        }
    }
}
