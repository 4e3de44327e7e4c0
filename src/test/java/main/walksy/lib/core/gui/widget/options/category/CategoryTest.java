/*
 * Checks the category picker through the running game and also directly on CategoryListView and
 * CategorySidebarWidget. In the game, a 1280-wide window shows the list as a popover under the
 * chevron and a 1920-wide window shows a sidebar. After each test the panel is closed and the
 * window is set back to 1280 by 720.
 */
package main.walksy.lib.core.gui.widget.options.category;

import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.platform.WLClient;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CategoryTest {
    @AfterEach
    void closePanel() {
        run("esc", "esc", "window 1280 720");
    }

    private static class_339 keyRow() {
        for (class_339 child : WLClient.screen().method_25396()) {
            if (child instanceof ScrollPanel page) {
                return page.children().stream().filter(KeybindOptionWidget.class::isInstance).findFirst().orElseThrow();
            }
        }
        throw new AssertionError("no page");
    }

    private static void openExample() {
        // Worked out from the window each time, so it follows the width the test has set.
        int configure = class_310.method_1551().method_22683().method_4486() - 40;
        run("leave", "screen mods", "click 20 80", "click " + configure + " 10", "tick 30");
    }

    @Test
    void narrowWindowOpensTheListAsAPopoverAndAPickChangesThePageAndCloses() {
        openExample();
        class_339 before = keyRow();
        run("click 531 35", "release 531 35", "tick 20");
        assertTrue(PopoverHost.covers(580, 150), "the chevron opened the list");
        run("click 580 170", "release 580 170", "tick 20");
        // A different key-row object means the page was rebuilt for the picked category.
        assertNotSame(before, keyRow());
        assertFalse(PopoverHost.covers(580, 150));
    }

    @Test
    void wideWindowSlidesTheSidebarInAndAPickChangesThePage() {
        run("window 1920 720");
        openExample();
        class_339 before = keyRow();
        run("click 760 170", "release 760 170", "tick");
        assertNotSame(before, keyRow());
    }

    @Test
    void listPicksOnReleaseOverThePressedRowAndScrollsPastItsCap() {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < 10; i++) categories.add(new Category("C" + i));
        Category[] picked = {null};
        CategoryListView list = new CategoryListView(categories, () -> picked[0], c -> picked[0] = c, 1f, true);
        // Ten rows of 20 plus 12 gives 212.
        assertEquals(10 * 20 + 12, list.preferredHeight());
        // 212 minus a 100-high viewport leaves 112; a taller viewport gives 0 rather than a
        // negative value.
        assertEquals(112f, list.maxScroll(100));
        assertEquals(0f, list.maxScroll(1000));

        // Row 2 spans 46..66 below a top at 0; a release over row 3 picks nothing.
        assertTrue(list.click(50, 0, 100, 0f, (x, y) -> true, null));
        list.release(0, 70);
        assertNull(picked[0]);
        // 150 lies past the 100-high viewport, so the press is refused.
        assertFalse(list.click(150, 0, 100, 0f, (x, y) -> true, null), "a press below the viewport");
        int[] after = {0};
        list.click(50, 0, 100, 40f, (x, y) -> true, () -> after[0]++);
        list.release(0, 50);
        // With scroll 40, the press at 50 maps to 90, which falls in row 4 (86..106). The release
        // at 50 stays in that row, so it picks and runs the after callback once.
        assertSame(categories.get(4), picked[0], "scrolled two rows down");
        assertEquals(1, after[0]);
    }

    @Test
    void sidebarPresenceSnapsAtItsEnds() {
        CategorySidebarWidget.setWanted(false);
        // A ten-second step while unwanted closes the sidebar fully.
        CategorySidebarWidget.tickPresence(10f);
        assertTrue(CategorySidebarWidget.isGone());
        CategorySidebarWidget.setWanted(true);
        CategorySidebarWidget.tickPresence(Float.NaN);
        assertTrue(CategorySidebarWidget.isGone(), "a bad frame time leaves presence alone");
        CategorySidebarWidget.tickPresence(0.01f);
        // A short step after setWanted(true) is enough to leave the gone state.
        assertFalse(CategorySidebarWidget.isGone());
        CategorySidebarWidget.setWanted(false);
        CategorySidebarWidget.tickPresence(0.7f);
        // At 0.7 seconds of closing, presence snaps to gone instead of stopping just above 0.
        assertTrue(CategorySidebarWidget.isGone(), "snapped shut instead of creeping toward 0");
    }
}
