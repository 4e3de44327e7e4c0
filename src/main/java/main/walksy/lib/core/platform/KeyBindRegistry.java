package main.walksy.lib.core.platform;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.config.value.WLKeyMapping;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * The game's key bindings as the key-bind rows see them.
 */
public final class KeyBindRegistry {
    /** The names of every other key binding bound to the mapping's key; none when it is unbound. */
    public List<String> conflictsFor(WLKeyMapping mapping) {
        List<String> names = new ArrayList<>();
        if (mapping.isUnbound()) return names;
        class_304 own = mapping.getKeyBinding();
        for (class_304 key : class_310.method_1551().field_1690.field_1839) {
            if (key == own || !key.bound().equals(own.bound())) continue;
            names.add(class_2561.method_43471(key.method_1431()).getString());
        }
        return names;
    }
}
