package main.walksy.lib.api;

/**
 * The library's entrypoint ({@code "walksylib"} in a dependent mod's {@code fabric.mod.json}): called once
 * the library has started.
 */
public interface WalksyLibApi {
    void onInitialize();
}
