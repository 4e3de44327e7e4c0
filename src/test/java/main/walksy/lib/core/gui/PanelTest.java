/*
 * Drives the mods screen through Game.run commands (clicks, releases, ticks, keys) and checks the
 * panel screens opened from mod rows, reading back the page rows, the rendered frame and the
 * config values. Every test starts from a freshly opened mods screen. The coordinates are pixel
 * positions on that screen, so a change in layout moves them. The last test checks PressGate on
 * its own, without any screen.
 */
package main.walksy.lib.core.gui;

import static main.walksy.lib.test.Game.frame;
import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import com.terraformersmc.modmenu.gui.ModsScreen;

import main.walksy.lib.core.config.internal.InternalConfig;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.widget.PressGate;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.PopoverDemoOptionWidget;
import main.walksy.lib.core.mods.remote.ModrinthApi;
import main.walksy.lib.core.platform.WLClient;

import net.minecraft.class_339;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PanelTest {
    /** Mods screen rows are 36 high from y 30: Minecraft, Walksy Example, WalksyLib. */
    private static final int EXAMPLE_ROW = 80;
    /**
     * Rows span 30..66, 66..102 and 102..138, so y 80 falls in Walksy Example's row and y 116 in
     * WalksyLib's.
     */
    private static final int LIBRARY_ROW = 116;

    @BeforeEach
    void openModsScreen() {
        run("esc", "leave", "screen mods");
    }

    private static List<class_339> rows() {
        for (class_339 child : WLClient.screen().method_25396()) {
            // Takes the children of the first ScrollPanel among the screen's children; a screen
            // without one fails the test.
            if (child instanceof ScrollPanel page) return page.children();
        }
        throw new AssertionError("no page");
    }

    /** The first row of that kind: an update banner may head the page. */
    private static class_339 row(Class<?> kind) {
        // Throws NoSuchElementException when the page has no row of that kind.
        return rows().stream().filter(kind::isInstance).findFirst().orElseThrow();
    }

    private static String pointAt(class_339 row, float fromRight) {
        // Produces the text "x y" for appending to a click command. Because fromRight is a float,
        // the x part prints with a decimal point, such as 606.0.
        return (row.method_46426() + row.method_25368() - fromRight) + " " + (row.method_46427() + 12);
    }

    @Test
    void dependentEntriesAreDrawnAsCardsAndPlainOnesAreNot() {
        BufferedImage frame = frame();
        // Opaque black there means nothing was drawn over the background.
        assertEquals(0xFF000000, frame.getRGB(600, 100), "Minecraft's entry is plain text");
        // Any non-zero RGB at that point counts as the card's fill.
        assertTrue((frame.getRGB(600, 180) & 0xFFFFFF) != 0, "the example's entry is a glass card");
        // The plain render's text starts at x 28, left of the card's own at x 41.
        for (int x = 28; x < 38; x++) {
            for (int y = 146; y < 196; y++) {
                // Only the blue byte is checked: a value below 0x80 across x 28..37 and y 146..195
                // means no bright text pixels were drawn in that strip.
                assertTrue((frame.getRGB(x, y) & 0xFF) < 0x80, "no plain text drawn over the card at " + x + " " + y);
            }
        }
    }

    @Test
    void configureOpensThePanelOnAllModsForTheLibraryAndOnThePageForADependent() {
        run("click 20 " + LIBRARY_ROW, "click 600 10");
        // For the library, the first row of the panel is a WLButton, one per listed mod.
        assertInstanceOf(WLButton.class, rows().get(0), "the list of mods");
        run("esc", "click 20 " + EXAMPLE_ROW, "click 600 10");
        // For the example mod, the same clicks open its own page, which is recognised by its
        // key-bind row.
        assertInstanceOf(KeybindOptionWidget.class, row(KeybindOptionWidget.class), "the example's page");
    }

    @Test
    void keyBindRowRebindsListsConflictsAndUnbindsOnEscape() throws InterruptedException {
        // A pick of Combat, listed under the update page, first: the page is built again under the chevron.
        for (int i = 0; i < 200 && ModrinthApi.update("walksyexample") == null; i++) Thread.sleep(50);
        run("click 20 " + EXAMPLE_ROW, "click 600 10", "tick 20", "click 531 35", "release 531 35", "tick 20",
                "click 580 146", "release 580 146", "tick 20");
        class_339 ping = row(KeybindOptionWidget.class);
        // The key pill sits 14 pixels in from the row's right end.
        String pill = pointAt(ping, 14);
        // After the pill is pressed, the next key is taken as the binding, and key 87 shows as W
        // in the controls listing.
        run("click " + pill, "release " + pill, "key 87");
        assertTrue(run("controls").contains("Ping Teammates: W"));
        int plain = ping.method_25364();
        run("tick");
        // The height is read before and after one tick, because the conflict line is added below
        // the row on the following tick.
        assertTrue(ping.method_25364() > plain, "the conflict with Walk Forwards is listed below the row");
        run("click " + pill, "release " + pill, "esc");
        assertInstanceOf(WalksyLibPanelScreen.class, WLClient.screen(), "Escape went to the listening row");
        // Escape while listening unbinds the key, and the panel screen stays open.
        assertTrue(run("controls").contains("Ping Teammates: Not Bound"));
        // Binds P, starts listening again, then presses the chevron. The binding must still read
        // P, so that press ended the capture without binding or unbinding.
        run("click " + pill, "release " + pill, "key 80", "click " + pill, "release " + pill,
                "click 531 35", "release 531 35", "tick 20", "esc");
        assertTrue(run("controls").contains("Ping Teammates: P"), "the chevron's press ended the capture");
        run("tick 20", "esc");
        assertInstanceOf(ModsScreen.class, WLClient.screen(), "closed back to the mods screen");
    }

    @Test
    void demoButtonOpensTheMenuAndAPickSetsTheValueAndCloses() {
        run("click 20 " + LIBRARY_ROW, "click 600 10", "tick 20", "click 120 60", "tick 20");
        class_339 demo = rows().get(0);
        assertInstanceOf(PopoverDemoOptionWidget.class, demo);
        String button = pointAt(demo, 19);
        run("click " + button, "release " + button, "tick 20");
        assertTrue(PopoverHost.covers(demo.method_46426() + demo.method_25368() - 19,
                demo.method_46427() + 40), "the menu opened below the button");
        run("click " + pointAt(demo, 19).split(" ")[0] + " " + (demo.method_46427() + 40), "release 0 0", "tick 20");
        assertTrue(InternalConfig.POPOVER_DEMO.getValue().openOnPress(), "the first row is Open on Press");
        // Resets the flag at once, so later tests start with it off.
        InternalConfig.POPOVER_DEMO.getValue().setOpenOnPress(false);
        assertFalse(PopoverHost.covers(demo.method_46426() + demo.method_25368() - 19,
                demo.method_46427() + 40), "a pick closes the menu");
    }

    @Test
    void pressGateFiresOnlyOnAReleaseOverTheControl() {
        PressGate gate = new PressGate();
        int[] fired = {0};
        gate.arm((x, y) -> x < 10, () -> fired[0]++);
        // The press is taken but the release at x 50 fails the predicate, so release returns true
        // and nothing fires.
        assertTrue(gate.release(50, 0));
        gate.arm((x, y) -> x < 10, () -> fired[0]++);
        assertTrue(gate.release(5, 0));
        // The earlier release disarmed the gate, so this one returns false and fired stays at 1.
        assertFalse(gate.release(5, 0), "a release with no press is not taken");
        assertEquals(1, fired[0]);
    }
}
