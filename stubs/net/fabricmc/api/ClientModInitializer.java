package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type: the loader stand-in calls it once the client exists.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
