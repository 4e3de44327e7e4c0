package com.terraformersmc.modmenu.gui.widget;

import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.class_4280;

/**
 * Stand-in for the mods screen's list: an entry per mod.
 */
public class ModListWidget extends class_4280<ModListEntry> {
    public ModListWidget(int x, int y, int width, int height, Iterable<Mod> mods) {
        super(x, y, width, height, 36);
        for (Mod mod : mods) method_25321(new ModListEntry(mod, this));
    }
}
