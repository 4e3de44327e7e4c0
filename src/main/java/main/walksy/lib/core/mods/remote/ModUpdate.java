package main.walksy.lib.core.mods.remote;

import java.io.IOException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import main.walksy.lib.core.mods.Mod;

import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.Nullable;

/**
 * A newer version of a mod found on Modrinth, and its install: the version's primary file downloaded into the
 * game dir's {@code mods/} folder in the background, ready after a restart. The install state changes under
 * this object's lock.
 */
public final class ModUpdate {
    /** Where the install stands. */
    public enum Install { NONE, DOWNLOADING, DONE, FAILED }

    private final Mod mod;
    private final String latestVersion;
    private final String changelog;
    @Nullable private final String fileUrl;
    @Nullable private final String fileName;
    private volatile Install installState = Install.NONE;
    private volatile String installError = "";

    /** The update of {@code mod} to {@code version}, a version object of the Modrinth API. */
    ModUpdate(Mod mod, JsonObject version) {
        this.mod = mod;
        latestVersion = version.get("version_number").getAsString();
        JsonElement notes = version.get("changelog");
        changelog = notes == null || notes.isJsonNull() ? "" : notes.getAsString();
        JsonObject file = null;
        for (JsonElement each : version.getAsJsonArray("files")) {
            JsonElement primary = each.getAsJsonObject().get("primary");
            if (file == null || primary != null && primary.getAsBoolean()) file = each.getAsJsonObject();
        }
        fileUrl = file == null ? null : file.get("url").getAsString();
        fileName = file == null ? null : Path.of(file.get("filename").getAsString()).getFileName().toString();
    }

    public String displayName() {
        return mod.getName();
    }

    public String currentVersion() {
        return mod.getVersion();
    }

    public String latestVersion() {
        return latestVersion;
    }

    public String pageUrl() {
        return "https://modrinth.com/mod/" + mod.getId();
    }

    /** The new version's changelog, lines separated by {@code \n}. */
    public String changelog() {
        return changelog;
    }

    /** Why the update cannot be installed, or null. */
    @Nullable
    public String blockedReason() {
        return fileUrl == null ? "No file for this version" : null;
    }

    public Install installState() {
        return installState;
    }

    /** The last failed attempt's message, or an empty string. */
    public String installError() {
        return installError;
    }

    /** Starts downloading the new version, unless blocked, already downloading or done. */
    public synchronized void installLatest() {
        if (blockedReason() != null || installState == Install.DOWNLOADING || installState == Install.DONE) return;
        installState = Install.DOWNLOADING;
        installError = "";
        CompletableFuture.runAsync(this::download, ForkJoinPool.commonPool());
    }

    private void download() {
        String error = "";
        try {
            Path mods = Files.createDirectories(FabricLoader.getInstance().getGameDir().resolve("mods"));
            Path part = Files.createTempFile(mods, fileName, ".part");
            try {
                HttpResponse<Path> response = ModrinthApi.get(fileUrl, HttpResponse.BodyHandlers.ofFile(part));
                if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
                Files.move(part, mods.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(part);
            }
        } catch (IOException | RuntimeException e) {
            error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        } catch (InterruptedException e) {
            error = "Interrupted";
        }
        synchronized (this) {
            installError = error;
            installState = error.isEmpty() ? Install.DONE : Install.FAILED;
        }
    }
}
