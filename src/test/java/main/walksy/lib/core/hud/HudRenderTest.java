package main.walksy.lib.core.hud;

import static main.walksy.lib.test.Game.frame;
import static main.walksy.lib.test.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HudRenderTest {
    private static final int BAND = 0xFF3A3A8C;

    /** Device pixels: the listener's band alone, the element over the band, the element alone. */
    private static int[] probe(BufferedImage frame) {
        return new int[] {frame.getRGB(600, 5), frame.getRGB(230, 5), frame.getRGB(230, 90)};
    }

    @Test
    void spacesDrawOverTheListenersOnceAndStillWhileF1HidesTheHud() {
        run("leave", "world", "player Alice 2 0 0");
        int[] shown = probe(frame());
        assertEquals(BAND, shown[0]);
        // The element's 40% black backdrop over the band, once: the spaces drew after the listener.
        assertEquals(0xFF232354, shown[1], Integer.toHexString(shown[1]));
        assertEquals(0xFF000000, shown[2]);

        run("f1");
        try {
            int[] hidden = probe(frame());
            assertEquals(shown[0], hidden[0]);
            assertEquals(shown[1], hidden[1], "drawn at HEAD while the HUD is hidden");
        } finally {
            run("f1");
        }
    }

    @Test
    void noWorldDrawsNothing() {
        run("leave");
        assertEquals(0xFF000000, frame().getRGB(230, 5));
    }
}
