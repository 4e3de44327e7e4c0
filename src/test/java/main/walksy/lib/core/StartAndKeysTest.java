/*
 * Runs the game and reads its controls listing. The tests check that the library exists after
 * start, and that the example mod's category and its ping binding on P appear under their own
 * labels, after Minecraft's Movement category.
 */
package main.walksy.lib.core;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import main.walksy.lib.test.Game;

import org.junit.jupiter.api.Test;

class StartAndKeysTest {
    @Test
    void startCreatesTheLibraryAndStartsDependentMods() {
        String out = Game.run("controls");
        assertNotNull(WalksyLib.getInstance());
        assertNotNull(WalksyLib.getInstance().getShieldState());
        assertTrue(out.contains("Ping Teammates: P"), out);
    }

    @Test
    void registeredCategoryShowsItsTranslatedLabelAndVanillaKeepsItsOwn() {
        String out = Game.run("controls");
        assertTrue(out.startsWith("Movement\n  Walk Forwards: W\nExample Tools\n  Ping Teammates: P\n"), out);
    }
}
