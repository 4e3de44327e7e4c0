package com.terraformersmc.modmenu.gui.widget.entries;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4280;

/**
 * Stand-in for the mods screen's entry: the mod's name and id as plain text; configuring a mod with no
 * config screen of its own does nothing.
 */
public class ModListEntry extends class_4280.class_4281<ModListEntry> {
    public final Mod mod;
    protected final ModListWidget list;

    public ModListEntry(Mod mod, ModListWidget list) {
        this.mod = mod;
        this.list = list;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    @Override
    public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
        if (list.method_25334() == this) {
            context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                    method_46427() + method_25364(), 0x40FFFFFF);
        }
        context.method_51433(class_310.method_1551().field_1772, mod.getName(), method_46426() + 4, method_73382() + 4,
                0xFFFFFFFF, false);
        context.method_51433(class_310.method_1551().field_1772, mod.getId(), method_46426() + 4, method_73382() + 16,
                0xFF909090, false);
    }

    public void openConfig() {
    }
}
