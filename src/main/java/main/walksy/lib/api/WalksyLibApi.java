package main.walksy.lib.api;

import main.walksy.lib.api.config.WLConfig;

import org.jetbrains.annotations.Nullable;

/**
 * The library's entrypoint ({@code "walksylib"} in a dependent mod's {@code fabric.mod.json}): called once
 * the library has started.
 */
public interface WalksyLibApi {
    void onInitialize();

    /** The mod's config, asked for after {@link #onInitialize()}; its saved values are read back then. */
    default @Nullable WLConfig config() {
        return null;
    }
}
