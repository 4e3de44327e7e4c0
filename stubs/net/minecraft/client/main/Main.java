package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.terraformersmc.modmenu.gui.ModsScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.modrinth.stub.ModrinthStubServer;

/**
 * The client stand-in's main: starts the client, calls every {@code client} entrypoint, then reads the run's
 * commands (the player's input and the server's packets), one a line, from the file named first or from stdin.
 */
public final class Main {
    private static boolean started;

    public static void main(String[] args) throws IOException {
        start();
        // The first argument is read as a script path, not as the launch options the real main
        // parses; with no arguments, lines come from stdin.
        try (Reader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new InputStreamReader(System.in, StandardCharsets.UTF_8)) {
            BufferedReader lines = new BufferedReader(in);
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (line.trim().equals("quit")) break;
                try {
                    command(line);
                } catch (RuntimeException e) {
                    // A failing command is printed and skipped, so one bad line does not end the
                    // run.
                    System.out.println("error: " + line + ": " + e);
                }
            }
        }
    }

    /** Starts the Modrinth stand-in (unless the API URL is set), creates the client and calls the entrypoints, once. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        ModrinthStubServer.startUnlessSet();
        class_310.method_1551();
        for (EntrypointContainer<ClientModInitializer> c : FabricLoader.getInstance()
                .getEntrypointContainers("client", ClientModInitializer.class)) {
            c.getEntrypoint().onInitializeClient();
        }
    }

    /** Runs one command of the run. */
    public static void command(String line) {
        String[] a = line.trim().split("\\s+");
        class_310 client = class_310.method_1551();
        switch (a[0]) {
            case "world" -> client.method_18099(new class_638(), new class_746("Player"));
            case "leave" -> client.method_56134();
            case "player" -> {
                class_1657 player = findPlayer(a[1]);
                if (player == null) {
                    player = new class_1657(a[1]);
                    client.field_1687.method_18456().add(player);
                }
                player.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            }
            case "hold" -> player(a[1]).method_6122(a[2].equals("off") ? class_1268.field_5810 : class_1268.field_5808,
                    new class_1799(item(a[3])));
            case "use" -> {
                class_1657 player = player(a[1]);
                boolean mainUsable = player.method_6047().method_7935(player) > 0;
                player.method_6019(a[2].equals("on") ? (mainUsable ? class_1268.field_5808 : class_1268.field_5810) : null);
            }
            case "attack" -> client.field_1761.method_2918(client.field_1724, player(a[1]));
            case "status" -> client.method_1562().method_11148(new class_2663(player(a[1]), Byte.parseByte(a[2])));
            case "sound" -> client.method_1562().method_11146(new class_2767(
                    new class_6880<>(new class_3414(class_2960.method_60654(a[1]))),
                    Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            case "cooldown" -> client.field_1724.method_7357().method_62835(new class_1799(item(a[1])), Integer.parseInt(a[2]));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    client.method_1574();
                    client.method_1523(1.0F);
                }
            }
            case "frame" -> writeFrame(client.method_1523(1.0F), a[1]);
            case "window" -> {
                client.method_22683().resize(Integer.parseInt(a[1]), Integer.parseInt(a[2]), 2);
                if (client.field_1755 != null) {
                    client.field_1755.method_25423(client.method_22683().method_4486(), client.method_22683().method_4502());
                }
            }
            case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "click", "drag", "release", "scroll" -> pointer(client, a);
            case "key", "esc" -> {
                int mods = line.contains(" ctrl") ? 2 : 0;
                if (line.contains(" shift")) mods |= 1;
                if (client.field_1755 != null) {
                    client.field_1755.method_25404(new class_11908(a[0].equals("esc") ? 256 : Integer.parseInt(a[1]), 0, mods));
                }
            }
            case "type" -> line.trim().substring(4).trim().codePoints().forEach(c -> {
                if (client.field_1755 != null) client.field_1755.method_25400(new class_11905(c, 0));
            });
            case "controls" -> controls(client);
            case "screen" -> client.method_1507(new ModsScreen());
            default -> System.out.println("unknown command: " + line);
        }
    }

    /** Sends a pointer command to the open screen; the pointer moves to its point. */
    private static void pointer(class_310 client, String[] a) {
        double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
        double dx = x - client.mouseX, dy = y - client.mouseY;
        client.mouseX = x;
        client.mouseY = y;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        int button = a[0].equals("click") && a.length > 3 ? Integer.parseInt(a[3]) : 0;
        class_11909 click = new class_11909(x, y, button);
        switch (a[0]) {
            case "click" -> screen.method_25402(click, false);
            case "drag" -> screen.method_25403(click, dx, dy);
            case "release" -> screen.method_25406(click);
            default -> screen.method_25401(x, y, 0, Double.parseDouble(a[3]));
        }
    }

    private static void writeFrame(class_332 frame, String file) {
        try {
            Path path = Path.of(file).toAbsolutePath();
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            ImageIO.write(frame.image(), "png", path.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Prints each key binding under its category's label, as the controls screen lists them. */
    private static void controls(class_310 client) {
        Map<class_304.class_11900, StringBuilder> byCategory = new LinkedHashMap<>();
        for (class_304.class_11900 category : class_304.class_11900.CATEGORIES) byCategory.put(category, new StringBuilder());
        for (class_304 key : client.field_1690.field_1839) {
            byCategory.get(key.method_1423()).append("  ")
                    .append(class_2561.method_43471(key.method_1431()).getString())
                    .append(": ").append(key.method_16007().getString()).append('\n');
        }
        byCategory.forEach((category, keys) -> {
            if (keys.length() > 0) System.out.print(category.method_74697().getString() + "\n" + keys);
        });
    }

    private static class_1657 findPlayer(String name) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) throw new IllegalStateException("no world");
        for (class_1657 player : level.method_18456()) {
            if (player.method_5477().getString().equals(name)) return player;
        }
        return null;
    }

    private static class_1657 player(String name) {
        class_1657 player = findPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private static class_1792 item(String name) {
        for (class_1792 item : class_1802.ALL) {
            if (item.toString().endsWith(name.toLowerCase(Locale.ROOT))) return item;
        }
        throw new IllegalArgumentException("no item " + name);
    }
}
