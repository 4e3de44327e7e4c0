package main.walksy.lib.core.mods;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.ModContainer;

/**
 * The library and every mod that declares its entrypoint, in load order.
 */
public final class ModEntryPointList {
    private final List<Mod> mods = new ArrayList<>();

    public void add(ModContainer container) {
        mods.add(new Mod(container.getId(), container.getName(), container.getVersion()));
    }

    public boolean contains(String modId) {
        for (Mod mod : mods) {
            if (mod.getId().equals(modId)) return true;
        }
        return false;
    }

    public List<Mod> getMods() {
        return mods;
    }
}
