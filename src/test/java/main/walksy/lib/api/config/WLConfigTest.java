/*
 * Checks the example mod's key-binding option three ways: against the library's conflict list, in
 * the saved config file and in the controls listing. It also checks that the library's own config
 * writes and reads back its style flag and popover demo setting. Each test changes shared state
 * held by WalksyLib and InternalConfig and puts it back in a finally block, so later tests find
 * the binding on P and both flags off.
 */
package main.walksy.lib.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.internal.InternalConfig;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.platform.KeyBindRegistry;
import main.walksy.lib.test.Game;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class WLConfigTest {
    /**
     * The binding each test restores at the end; StartAndKeysTest expects the ping row to read P.
     */
    private static final class_3675.class_306 P = class_3675.method_15985(new class_11908(80, 25, 0));

    private static WLConfig example() {
        Game.run();
        return WalksyLib.getInstance().getModEntryPointList().get("walksyexample").getConfig();
    }

    private static WLKeyMapping ping(WLConfig config) {
        // The ping binding is the first option of the first group of the first category.
        // Reordering the example's config would make this cast fail or pick another option.
        return (WLKeyMapping) config.getCategories().get(0).getGroups().get(0).getOptions().get(0).getValue();
    }

    @Test
    void conflictsAreOtherBindingsOnTheSameKeyNeverItselfNorAnUnboundKey() {
        WLKeyMapping ping = ping(example());
        KeyBindRegistry keyBinds = WalksyLib.getInstance().getKeyBinds();
        try {
            // On its starting key, the binding conflicts with nothing.
            assertEquals(List.of(), keyBinds.conflictsFor(ping));
            ping.rebind(class_3675.method_15985(new class_11908(87, 17, 0)));
            // On Walk Forwards' key, the conflict list names that binding and never the ping
            // binding itself.
            assertEquals(List.of("Walk Forwards"), keyBinds.conflictsFor(ping));
            // Show Hitboxes is unbound too.
            ping.rebind(class_3675.field_16237);
            // An unbound key conflicts with nothing, even though another binding is unbound as
            // well.
            assertEquals(List.of(), keyBinds.conflictsFor(ping));
        } finally {
            ping.rebind(P);
        }
    }

    @Test
    void aSavedRebindIsInTheFileShownByControlsAndReadBack() throws Exception {
        WLConfig config = example();
        WLKeyMapping ping = ping(config);
        // A one-slot array lets the listener lambda count calls, because a captured local must be
        // effectively final.
        int[] told = {0};
        config.addListener(() -> told[0]++);
        try {
            ping.rebind(class_3675.method_15985(new class_11908(79, 24, 0)));
            // The controls listing already shows the rebind before any save.
            assertTrue(Game.run("controls").contains("Ping Teammates: O"));
            config.saveAndNotify();
            // One save notifies the added listener exactly once.
            assertEquals(1, told[0]);
            String file = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("walksyexample.json"));
            // The file keys the binding by category and option name and stores the key code 79,
            // which the controls listing shows as O.
            assertTrue(file.contains("\"Combat/Ping Teammates\": 79"), file);
            // Rebinding to P before the load proves that the O read back comes from the file, not
            // from the object in memory.
            ping.rebind(P);
            config.load("walksyexample");
            assertEquals("O", ping.displayKeyMessage().getString());
        } finally {
            ping.rebind(P);
            // Saves again after restoring P, so the file on disk no longer holds 79 for later
            // tests.
            config.saveAndNotify();
        }
    }

    @Test
    void theLibraryConfigReadsBackItsStyleAndDemoFields() {
        try {
            InternalConfig.MINECRAFT_STYLE.setValue(true);
            InternalConfig.POPOVER_DEMO.getValue().setOpenOnPress(true);
            InternalConfig.CONFIG.saveAndNotify();
            // The values are flipped back in memory before the load, so the assertions can only
            // pass if the load read true from the file.
            InternalConfig.MINECRAFT_STYLE.setValue(false);
            InternalConfig.POPOVER_DEMO.getValue().setOpenOnPress(false);
            InternalConfig.CONFIG.load("walksylib");
            assertTrue(UiStyle.minecraft());
            assertTrue(InternalConfig.POPOVER_DEMO.getValue().openOnPress());
            // pressSwell was never set here, and it reads back as 1.1 after the load.
            assertEquals(1.1f, InternalConfig.POPOVER_DEMO.getValue().pressSwell());
        } finally {
            InternalConfig.MINECRAFT_STYLE.setValue(false);
            InternalConfig.POPOVER_DEMO.getValue().setOpenOnPress(false);
            InternalConfig.CONFIG.saveAndNotify();
        }
    }
}
