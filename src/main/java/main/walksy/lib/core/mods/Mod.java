package main.walksy.lib.core.mods;

/**
 * A mod the library serves: the library itself or one that declares its entrypoint.
 */
public final class Mod {
    private final String id;
    private final String name;
    private final String version;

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
}
