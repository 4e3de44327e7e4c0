/*
 * Holds one static look-up, which asks a sound event for its id.
 */
package main.walksy.lib.core.platform;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

/**
 * Registry look-ups the library needs.
 */
public final class WLRegistries {
    private WLRegistries() {
    }

    public static class_2960 soundId(class_3414 sound) {
        return sound.method_14833();
    }
}
