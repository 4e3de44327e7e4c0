package main.walksy.lib.test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * Drives the client stand-in as the run does: starts it once, then sends run commands and returns what
 * they printed.
 */
public final class Game {
    private Game() {
    }

    public static String run(String... commands) {
        Main.start();
        PrintStream previous = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) Main.command(command);
        } finally {
            System.setOut(previous);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Renders a frame that took one tick and returns its pixels. */
    public static BufferedImage frame() {
        return class_310.method_1551().method_1523(1.0F).image();
    }

    public static class_1657 player(String name) {
        for (class_1657 player : class_310.method_1551().field_1687.method_18456()) {
            if (player.method_5477().getString().equals(name)) return player;
        }
        throw new IllegalArgumentException(name);
    }
}
