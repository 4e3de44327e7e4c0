package main.walksy.lib.core;

import java.util.List;

import main.walksy.lib.api.WalksyLibApi;
import main.walksy.lib.core.mods.ModEntryPointList;
import main.walksy.lib.core.mods.data.ShieldStateDataTracker;
import main.walksy.lib.core.mods.remote.ModrinthApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

/**
 * The library's client entrypoint: owns the shield tracker and starts the dependent mods.
 */
public final class WalksyLib implements ClientModInitializer {
    private static WalksyLib instance;

    private final ShieldStateDataTracker shieldState = new ShieldStateDataTracker();
    private final ModEntryPointList modEntryPointList = new ModEntryPointList();

    public WalksyLib() {
        instance = this;
    }

    public static WalksyLib getInstance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        List<EntrypointContainer<WalksyLibApi>> dependents = FabricLoader.getInstance()
                .getEntrypointContainers("walksylib", WalksyLibApi.class);
        FabricLoader.getInstance().getModContainer("walksylib").ifPresent(modEntryPointList::add);
        for (EntrypointContainer<WalksyLibApi> dependent : dependents) modEntryPointList.add(dependent.getProvider());
        ModrinthApi.checkUpdates(modEntryPointList.getMods());
        for (EntrypointContainer<WalksyLibApi> dependent : dependents) dependent.getEntrypoint().onInitialize();
    }

    public ModEntryPointList getModEntryPointList() {
        return modEntryPointList;
    }

    public ShieldStateDataTracker getShieldState() {
        return shieldState;
    }
}
