package main.walksy.lib.core.hud;

import static main.walksy.lib.test.Game.frame;
import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.platform.WLClient;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_339;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudEditTest {
    private HudSpaces spaces;
    private HudSpace shield;
    private HudSpace position;

    @BeforeEach
    void spaces() {
        run();
        spaces = WalksyLib.getInstance().getHudSpaces();
        shield = spaces.all().get(0);
        position = spaces.all().get(1);
    }

    @AfterEach
    void putBack() {
        run("esc", "esc", "leave");
        spaces.all().forEach(HudSpace::reset);
        spaces.save();
    }

    private void edit() {
        run("leave");
        WLClient.setScreen(new HudEditScreen(null, shield));
    }

    private static ScrollPanel panel() {
        for (class_339 child : WLClient.screen().method_25396()) {
            if (child instanceof ScrollPanel scroll) return scroll;
        }
        throw new AssertionError("no panel");
    }

    private static void drag(float fromX, float fromY, float toX, float toY) {
        run("click " + fromX + " " + fromY, "drag " + (fromX + toX) / 2 + " " + (fromY + toY) / 2,
                "drag " + toX + " " + toY, "release " + toX + " " + toY);
    }

    @Test
    void editorFromThePanelMovesResizesUndoesAGestureAtATimeAndSavesOnClose() throws Exception {
        run("esc", "leave", "screen mods", "click 20 80", "click 600 10", "click 464 35", "release 464 35");
        assertInstanceOf(KeybindOptionWidget.class, panel().children().get(0), "the shield element's options");
        drag(60, 25, 160, 85);
        assertTrue(frame().getRGB(320, 170) != frame().getRGB(320, 400), "drawn where it now is");
        drag(222, 112, 309, 199);
        assertEquals(2f, shield.scale(), "the reach from the top-left doubled");
        run("key 90 ctrl");
        assertEquals(new HudSpace.State(100f / 520, 60f / 310, 1f), shield.state());
        run("key 90 ctrl");
        assertTrue(shield.isDefault());
        run("key 90 ctrl shift", "key 90 ctrl shift", "esc");
        assertInstanceOf(WalksyLibPanelScreen.class, WLClient.screen());
        JsonObject saved = new JsonParser().parse(Files.readString(FabricLoader.getInstance().getConfigDir()
                .resolve("walksylib-hud.json"))).getAsJsonObject().getAsJsonObject("walksyexample:shields");
        assertEquals(0.25f, saved.get("x").getAsFloat());
        assertEquals(2f, saved.get("scale").getAsFloat());
    }

    @Test
    void inAWorldTheGameHudShowsAndEachSpaceIsDrawnOnce() {
        run("world");
        WLClient.setScreen(new HudEditScreen(null));
        // The element's 40% black over the listener's band, once.
        assertEquals("ff232354", Integer.toHexString(frame().getRGB(230, 5)));
    }

    @Test
    void aDragIntoAnotherSpaceSlidesUpToItsClearance() {
        edit();
        drag(60, 25, 60, 175);
        drag(60, 175, 600, 175);
        float gap = position.screenX() - shield.screenX() - shield.width();
        assertTrue(gap >= 2.5f && gap < 3.5f, "gap " + gap);
        assertEquals(150f, shield.screenY(), 1e-3f);
    }

    @Test
    void quickNudgesMergeUntilTheWindowCloses() throws InterruptedException {
        edit();
        run("key 262", "key 262 shift", "key 90 ctrl");
        assertTrue(shield.isDefault(), "one step");
        run("key 262");
        Thread.sleep(650);
        run("key 262", "key 90 ctrl");
        assertEquals(0.5f, shield.screenX(), 1e-3f);
    }

    @Test
    void historyKeepsTheLatestHundredSteps() {
        edit();
        for (int x = 60; x <= 160; x++) drag(x, 25, x + 1, 25);
        for (int i = 0; i <= 100; i++) run("key 90 ctrl");
        assertEquals(1f, shield.screenX(), 1e-3f, "the oldest step is gone");
    }

    @Test
    void panelStaysOnASmallScreenAndPinsAtTheMarginWhenNarrower() {
        edit();
        run("click 400 20", "drag 1400 -1000", "release 1400 -1000");
        frame();
        assertEquals(640 - 14 - 236 + 12, panel().method_46426());
        class_310.method_1551().method_22683().resize(400, 300, 2);
        try {
            WLClient.screen().method_25423(200, 150);
            frame();
            assertEquals(14 + 12, panel().method_46426());
            assertTrue(panel().method_46427() + panel().method_25364() <= 150 - 14, "inside the bottom margin");
        } finally {
            class_310.method_1551().method_22683().resize(1280, 720, 2);
        }
    }
}
