/*
 * Static helpers over the game client that read or replace its current screen and hand a URI to
 * the system browser.
 */
package main.walksy.lib.core.platform;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * The client's screen and the system browser.
 */
public final class WLClient {
    private WLClient() {
    }

    public static @Nullable class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /**
     * Null is accepted and passed straight on to the client.
     */
    public static void setScreen(@Nullable class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    public static void openUri(String uri) {
        class_156.method_668().method_670(uri);
    }
}
