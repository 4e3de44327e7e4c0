package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

/**
 * Stand-in for Fabric Loader's entrypoint holder: the entrypoint object and the mod that declared it.
 */
public record EntrypointContainer<T>(T getEntrypoint, ModContainer getProvider) {
}
