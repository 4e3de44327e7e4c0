/*
 * The Fabric client initializer: it stores the single instance for static access and owns the
 * shield tracker, mod list, HUD spaces and key-bind registry. Startup first lists the library and
 * every "walksylib" entrypoint's mod, then runs one update check over all of them. Then, for each
 * dependent in turn, it marks that mod on the HUD spaces, calls its `onInitialize` and attaches
 * its config.
 */
package main.walksy.lib.core;

import java.util.List;

import main.walksy.lib.api.WalksyLibApi;
import main.walksy.lib.core.config.internal.InternalConfig;
import main.walksy.lib.core.hud.HudSpaces;
import main.walksy.lib.core.mods.ModEntryPointList;
import main.walksy.lib.core.mods.data.ShieldStateDataTracker;
import main.walksy.lib.core.mods.remote.ModrinthApi;
import main.walksy.lib.core.platform.KeyBindRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

/**
 * The library's client entrypoint: owns the shield tracker and starts the dependent mods.
 */
public final class WalksyLib implements ClientModInitializer {
    /**
     * Set by the constructor; `getInstance` returns null until Fabric has built this class.
     */
    private static WalksyLib instance;

    private final ShieldStateDataTracker shieldState = new ShieldStateDataTracker();
    private final ModEntryPointList modEntryPointList = new ModEntryPointList();
    private final HudSpaces hudSpaces = new HudSpaces();
    private final KeyBindRegistry keyBinds = new KeyBindRegistry();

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
        // The library's own entry is added before the dependents, with the internal config.
        FabricLoader.getInstance().getModContainer("walksylib")
                .ifPresent(mod -> modEntryPointList.add(mod).setConfig(InternalConfig.CONFIG));
        // Every dependent is listed before any is initialized, so the update check and the
        // `get(id)` lookups below see them all.
        for (EntrypointContainer<WalksyLibApi> dependent : dependents) modEntryPointList.add(dependent.getProvider());
        // Runs once over the full list, before any dependent's `onInitialize`.
        ModrinthApi.checkUpdates(modEntryPointList.getMods());
        for (EntrypointContainer<WalksyLibApi> dependent : dependents) {
            // Marks which mod is initializing, so HUD elements it registers during `onInitialize`
            // can be tied to it.
            hudSpaces.initialising(modEntryPointList.get(dependent.getProvider().getId()));
            dependent.getEntrypoint().onInitialize();
            // `config()` is read only after `onInitialize`, since a mod may build its config
            // there, as the example does; a null result is passed on as is.
            modEntryPointList.get(dependent.getProvider().getId()).setConfig(dependent.getEntrypoint().config());
        }
        // Clears the mark so later registrations belong to no mod.
        hudSpaces.initialising(null);
    }

    public HudSpaces getHudSpaces() {
        return hudSpaces;
    }

    public ModEntryPointList getModEntryPointList() {
        return modEntryPointList;
    }

    public KeyBindRegistry getKeyBinds() {
        return keyBinds;
    }

    public ShieldStateDataTracker getShieldState() {
        return shieldState;
    }
}
