package main.walksy.lib.api.config.value;

import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * A key-bind value joined to a game key binding (registered through {@link WLKeys#register}), so a rebind
 * is what the controls list shows.
 */
public final class WLKeyMapping {
    private final class_304 key;

    public WLKeyMapping(class_304 key) {
        this.key = key;
    }

    public class_304 getKeyBinding() {
        return key;
    }

    public boolean isUnbound() {
        return key.method_1415();
    }

    /** The bound key's name. */
    public class_2561 displayKeyMessage() {
        return key.method_16007();
    }

    /** Binds the key binding to {@code key} in place; {@link class_3675#field_16237} unbinds it. */
    public void rebind(class_3675.class_306 key) {
        this.key.method_1422(key);
    }
}
