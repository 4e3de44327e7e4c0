/*
 * Puts one ScrollPanel on a bare screen and fills it with ten Row children, each 20 high, that
 * record the press, drag and release calls they receive. The tests check wheel gliding, thumb
 * dragging, that the pressed child keeps the drag and release, and that a rebuild with the same
 * arguments returns the same Row objects.
 */
package main.walksy.lib.core.gui.widget;

import static main.walksy.lib.test.Game.frame;
import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_11909;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScrollPanelTest {
    private static final class Row extends WLWidget {
        final List<String> events = new ArrayList<>();

        Row(int x, int y, int width) {
            super(x, y, width, 20);
        }

        @Override
        protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            // Each handler returns List.add's true, so the panel treats every event as handled.
            return events.add("press");
        }

        @Override
        public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
            return events.add("drag");
        }

        @Override
        public boolean method_25406(class_11909 click) {
            return events.add("release");
        }
    }

    private ScrollPanel panel;
    private final List<Row> rows = new ArrayList<>();

    @BeforeEach
    void openScreen() {
        run("leave");
        WLClient.setScreen(new WLScreen(null, "Scroll") {
            @Override
            protected void method_25426() {
                panel = method_37063(new ScrollPanel(10, 10, 200, 100));
                fill();
            }
        });
    }

    private void fill() {
        rows.clear();
        // Ten rows of 20 give 200 pixels of content to scroll through.
        for (int i = 0; i < 10; i++) rows.add(panel.addChild(4, i, Row::new));
    }

    @Test
    void wheelGlidesAndSettlesExactlyOnTheTarget() {
        run("scroll 50 50 -1");
        frame();
        // One wheel step aims at 30. After one frame the offset lies strictly between 0 and 30,
        // which shows that it eases.
        assertTrue(panel.scrollOffset() > 0 && panel.scrollOffset() < 30, "glides over several frames");
        for (int i = 0; i < 60; i++) frame();
        // Exact equality on a float requires the offset to land on 30, not merely near it.
        assertEquals(30f, panel.scrollOffset());
    }

    @Test
    void thumbDragScrollsAndTheReleaseEndsIt() {
        frame();
        // Dragging the thumb 49 pixels down moves the content more than 60.
        run("click 209 11", "drag 209 60", "release 209 60");
        float dragged = panel.scrollOffset();
        assertTrue(dragged > 60, "dragged to " + dragged);
        run("drag 209 11");
        // A drag after the release leaves the offset unchanged, so the release ended the thumb
        // drag.
        assertEquals(dragged, panel.scrollOffset());
    }

    @Test
    void thePressedChildGetsTheDragAndRelease() {
        frame();
        run("click 50 20", "drag 50 300", "release 50 300");
        // The drag goes far below the panel yet still reaches row 0, which took the press, and row
        // 1 gets nothing.
        assertEquals(List.of("press", "drag", "release"), rows.get(0).events);
        assertTrue(rows.get(1).events.isEmpty());
    }

    @Test
    void keyedChildrenSurviveARebuild() {
        List<Row> before = List.copyOf(rows);
        panel.clear();
        fill();
        // assertSame checks identity, not equality.
        for (int i = 0; i < rows.size(); i++) assertSame(before.get(i), rows.get(i));
    }
}
