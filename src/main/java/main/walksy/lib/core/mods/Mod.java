package main.walksy.lib.core.mods;

import main.walksy.lib.api.config.WLConfig;

import org.jetbrains.annotations.Nullable;

/**
 * A mod the library serves: the library itself or one that declares its entrypoint.
 */
public final class Mod {
    private final String id;
    private final String name;
    private final String version;
    private WLConfig config;

    public Mod(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasConfig() {
        return config != null;
    }

    public @Nullable WLConfig getConfig() {
        return config;
    }

    /** Gives the mod its config (none when null) and reads back the values saved for it. */
    public void setConfig(@Nullable WLConfig config) {
        this.config = config;
        if (config != null) config.load(id);
    }
}
