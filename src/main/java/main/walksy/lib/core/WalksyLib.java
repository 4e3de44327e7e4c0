package main.walksy.lib.core;

import main.walksy.lib.api.WalksyLibApi;
import main.walksy.lib.core.mods.data.ShieldStateDataTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

/**
 * The library's client entrypoint: owns the shield tracker and starts the dependent mods.
 */
public final class WalksyLib implements ClientModInitializer {
    private static WalksyLib instance;

    private final ShieldStateDataTracker shieldState = new ShieldStateDataTracker();

    public WalksyLib() {
        instance = this;
    }

    public static WalksyLib getInstance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        for (EntrypointContainer<WalksyLibApi> mod : FabricLoader.getInstance()
                .getEntrypointContainers("walksylib", WalksyLibApi.class)) {
            mod.getEntrypoint().onInitialize();
        }
    }

    public ShieldStateDataTracker getShieldState() {
        return shieldState;
    }
}
