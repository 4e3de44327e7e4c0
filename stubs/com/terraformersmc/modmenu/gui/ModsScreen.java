package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

/**
 * Stand-in for the mods screen: every mod the loader knows, and a Configure control (top right) that
 * configures the selected one.
 */
public class ModsScreen extends class_437 {
    private ModListWidget list;

    public ModsScreen() {
        super(class_2561.method_43470("Mods"));
    }

    @Override
    protected void method_25426() {
        list = method_37063(new ModListWidget(10, 30, field_22789 / 2, field_22790 - 40, FabricLoader.getInstance()
                .getAllMods().stream().map(mod -> new Mod(mod.getId(), mod.getName())).toList()));
        method_37063(new class_339(field_22789 - 90, 6, 80, 18, class_2561.method_43470("Configure")) {
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                        method_46427() + method_25364(), 0xFF3C3C3C);
                context.method_51433(class_310.method_1551().field_1772, field_22777.getString(), method_46426() + 14, method_46427() + 5,
                        0xFFFFFFFF, false);
            }

            @Override
            public boolean method_25402(class_11909 click, boolean doubled) {
                if (!super.method_25402(click, doubled) || list.method_25334() == null) return false;
                ((ModListEntry) list.method_25334()).openConfig();
                return true;
            }
        });
    }
}
