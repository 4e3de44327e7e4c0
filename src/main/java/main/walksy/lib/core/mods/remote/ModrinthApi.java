package main.walksy.lib.core.mods.remote;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import main.walksy.lib.core.mods.Mod;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.jetbrains.annotations.Nullable;

/**
 * Update checks against the Modrinth API, whose base URL is the {@code walksylib.modrinth.api} system property
 * ({@code https://api.modrinth.com} by default). A mod's id is its Modrinth project slug.
 */
public final class ModrinthApi {
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(5)).build();
    private static final Map<String, ModUpdate> UPDATES = new ConcurrentHashMap<>();
    /** The check started by {@link #checkUpdates}, done once every mod was asked. */
    static volatile CompletableFuture<Void> checked = CompletableFuture.completedFuture(null);

    private ModrinthApi() {
    }

    /** The running game's version, as the loader knows its built-in {@code minecraft} mod. */
    public static String gameVersion() {
        return FabricLoader.getInstance().getModContainer("minecraft").map(ModContainer::getVersion).orElse("");
    }

    /** The update found for a mod, or null while there is none. */
    @Nullable
    public static ModUpdate update(String modId) {
        return UPDATES.get(modId);
    }

    /** Asks about each mod in the background and keeps the updates found for {@link #update}. */
    public static void checkUpdates(List<Mod> mods) {
        List<Mod> copy = List.copyOf(mods);
        checked = CompletableFuture.runAsync(() -> UPDATES.putAll(find(copy)), ForkJoinPool.commonPool());
    }

    /** The updates of these mods by id; those found before a failure, which ends the check with one line to stderr. */
    static Map<String, ModUpdate> find(List<Mod> mods) {
        Map<String, ModUpdate> found = new LinkedHashMap<>();
        try {
            for (Mod mod : mods) {
                ModUpdate update = find(mod);
                if (update != null) found.put(mod.getId(), update);
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            System.err.println("[WalksyLib] Update check failed: " + e);
        }
        return found;
    }

    /** The newest version above the installed one for Fabric and this game version, or null (also for no project). */
    @Nullable
    private static ModUpdate find(Mod mod) throws IOException, InterruptedException {
        String url = System.getProperty("walksylib.modrinth.api", "https://api.modrinth.com") + "/v2/project/"
                + encode(mod.getId()) + "/version?loaders=" + encode("[\"fabric\"]")
                + "&game_versions=" + encode("[\"" + gameVersion() + "\"]");
        HttpResponse<String> response = get(url, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() == 404) return null;
        if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode() + ": " + url);
        JsonObject newest = null;
        String newestNumber = mod.getVersion();
        for (JsonElement version : new JsonParser().parse(response.body()).getAsJsonArray()) {
            String number = version.getAsJsonObject().get("version_number").getAsString();
            if (compare(number, newestNumber) > 0) {
                newest = version.getAsJsonObject();
                newestNumber = number;
            }
        }
        return newest == null ? null : new ModUpdate(mod, newest);
    }

    static <T> HttpResponse<T> get(String url, BodyHandler<T> body) throws IOException, InterruptedException {
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build(), body);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * Compares two versions: build metadata ({@code +...}) ignored, dotted parts in turn (numbers by value, a
     * missing part as 0, others by text), then a pre-release ({@code -beta.2}) below its release.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\+", 2)[0].split("-", 2);
        String[] y = b.split("\\+", 2)[0].split("-", 2);
        int c = compareParts(x[0], y[0]);
        if (c == 0) c = y.length - x.length;
        return c != 0 || x.length == 1 ? c : compareParts(x[1], y[1]);
    }

    private static int compareParts(String a, String b) {
        String[] p = a.split("\\.");
        String[] q = b.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            String s = i < p.length ? p[i] : "0";
            String t = i < q.length ? q[i] : "0";
            boolean numbers = s.matches("\\d+") && t.matches("\\d+");
            int c = numbers ? new BigInteger(s).compareTo(new BigInteger(t)) : s.compareTo(t);
            if (c != 0) return c;
        }
        return 0;
    }
}
