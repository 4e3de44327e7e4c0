package net.fabricmc.loader.api;

/**
 * Stand-in for a loaded mod as Fabric Loader describes it: the fields of its {@code fabric.mod.json}.
 */
public record ModContainer(String getId, String getName, String getVersion) {
}
