/*
 * Opens the example mod's page from the mods screen once the update check has found its update. It
 * then checks the update banner's open and install buttons, the shortcut that scrolls back to the
 * top, and the update page listed first under the chevron. The setup waits up to ten seconds (200
 * polls of 50 ms) for the check and fails if no update arrives.
 */
package main.walksy.lib.core.gui;

import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.ModUpdateBanner;
import main.walksy.lib.core.gui.widget.options.UpdateHeroWidget;
import main.walksy.lib.core.gui.widget.options.types.PopoverDemoOptionWidget;
import main.walksy.lib.core.mods.remote.ModUpdate;
import main.walksy.lib.core.mods.remote.ModrinthApi;
import main.walksy.lib.core.platform.WLClient;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_339;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpdatePanelTest {
    @BeforeEach
    void openExamplePage() throws InterruptedException {
        run("esc", "esc", "leave");
        for (int i = 0; i < 200 && ModrinthApi.update("walksyexample") == null; i++) Thread.sleep(50);
        assertNotNull(ModrinthApi.update("walksyexample"), "the check at start found the example's update");
        run("screen mods", "click 20 80", "click 600 10", "tick 20");
    }

    private static ScrollPanel page() {
        for (class_339 child : WLClient.screen().method_25396()) {
            if (child instanceof ScrollPanel page) return page;
        }
        throw new AssertionError("no page");
    }

    private static List<class_339> rows() {
        return page().children();
    }

    @Test
    void bannerInstallsTheUpdateAndOpensItsPage() throws Exception {
        assertInstanceOf(ModUpdateBanner.class, rows().get(0));
        ModUpdate update = ModrinthApi.update("walksyexample");
        // run returns the output the click produced, here one open command for the mod's page.
        assertEquals("open https://modrinth.com/mod/walksyexample\n", run("click 468 78"));
        run("click 357 78");
        // Installation finishes in the background, so the test polls for up to ten seconds. If it
        // fails, installError becomes the assertion message.
        for (int i = 0; i < 200 && update.installState() != ModUpdate.Install.DONE; i++) Thread.sleep(50);
        assertEquals(ModUpdate.Install.DONE, update.installState(), update.installError());
        assertTrue(Files.exists(FabricLoader.getInstance().getGameDir().resolve("mods/walksyexample-1.1.0.jar")));

        run("esc", "click 20 116", "click 600 10", "click 200 60", "tick 20");
        // The library has no update of its own, so its page starts straight with the demo option.
        assertInstanceOf(PopoverDemoOptionWidget.class, rows().get(0), "the library has no update, so no banner");
    }

    @Test
    void scrolledDownTheShortcutBringsThePageBackToTheTop() {
        // Fully down: a key-bind row lies scrolled up under the shortcut.
        run("scroll 300 200 -6", "tick 40");
        // More than 60 pixels down means the banner has scrolled out of view.
        assertTrue(page().scrollOffset() > 60, "the banner scrolled away");
        run("click 507 35", "tick 40");
        // An exact float 0 shows the glide settled on the top rather than near it.
        assertEquals(0f, page().scrollOffset());
    }

    @Test
    void updatePageListedFirstShowsTheHeroThenTheChangelog() {
        run("click 531 35", "release 531 35", "tick 20", "click 580 126", "release 580 126", "tick 20");
        List<class_339> rows = rows();
        assertInstanceOf(UpdateHeroWidget.class, rows.get(0));
        // There is one row per changelog line after the hero, so a three-line changelog gives four
        // rows.
        assertEquals(ModrinthApi.update("walksyexample").changelog().split("\n").length, rows.size() - 1);
    }
}
