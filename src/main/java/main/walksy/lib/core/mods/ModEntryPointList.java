/*
 * Keeps mods in insertion order in one list; add builds each entry from a loader container, and
 * get and contains search that list by id.
 */
package main.walksy.lib.core.mods;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.ModContainer;

import org.jetbrains.annotations.Nullable;

/**
 * The library and every mod that declares its entrypoint, in load order.
 */
public final class ModEntryPointList {
    private final List<Mod> mods = new ArrayList<>();

    public Mod add(ModContainer container) {
        Mod mod = new Mod(container.getId(), container.getName(), container.getVersion());
        mods.add(mod);
        return mod;
    }

    public boolean contains(String modId) {
        return get(modId) != null;
    }

    /**
     * Returns the first mod whose id matches, or null; add never rejects a repeated id, so a later
     * duplicate is never found here.
     */
    public @Nullable Mod get(String modId) {
        for (Mod mod : mods) {
            if (mod.getId().equals(modId)) return mod;
        }
        return null;
    }

    public List<Mod> getMods() {
        return mods;
    }
}
