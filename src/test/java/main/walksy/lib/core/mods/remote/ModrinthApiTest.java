package main.walksy.lib.core.mods.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.mods.remote.ModUpdate.Install;
import main.walksy.lib.test.Game;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModrinthApiTest {
    private static final Mod EXAMPLE = new Mod("walksyexample", "Walksy Example", "1.0.0");
    private static final String JAR = "walksyexample-1.1.0.jar";

    private Path installed;

    @BeforeEach
    void start() throws Exception {
        Game.run();
        installed = FabricLoader.getInstance().getGameDir().resolve("mods").resolve(JAR);
        Files.deleteIfExists(installed);
    }

    @Test
    void versionWithoutFilesIsBlocked() {
        JsonObject version = (JsonObject) new JsonParser().parse("{version_number: '2', files: []}");
        ModUpdate update = new ModUpdate(EXAMPLE, version);
        assertEquals("No file for this version", update.blockedReason());
        update.installLatest();
        assertEquals(Install.NONE, update.installState());
    }

    @Test
    void missingFileFailsAndTryAgainWorksOnceItIsBack(@TempDir Path data) throws Exception {
        ModUpdate update = fresh();
        System.setProperty("walksylib.modrinth.data", data.toString());
        try {
            update.installLatest();
            assertEquals(Install.FAILED, await(update));
            assertEquals("HTTP 404", update.installError());
            assertFalse(Files.exists(installed));
            Files.createDirectories(data.resolve("walksyexample"));
            Files.copy(Path.of("stubs/modrinth/walksyexample", JAR), data.resolve("walksyexample").resolve(JAR));
            update.installLatest();
            assertEquals(Install.DONE, await(update));
            assertEquals("", update.installError());
            assertTrue(Files.exists(installed));
        } finally {
            System.clearProperty("walksylib.modrinth.data");
        }
    }

    @Test
    void versionsCompareByNumberedPartsWithPreReleasesBelowTheirRelease() {
        assertTrue(ModrinthApi.compare("1.1.0", "1.0.0") > 0);
        assertTrue(ModrinthApi.compare("1.10", "1.9.9") > 0);
        assertEquals(0, ModrinthApi.compare("1.0", "1.0.0+build.7"));
        assertTrue(ModrinthApi.compare("1.1.0-beta.1", "1.1.0") < 0);
        assertTrue(ModrinthApi.compare("1.1.0-beta.10", "1.1.0-beta.2") > 0);
        assertTrue(ModrinthApi.compare("1.1.0-alpha", "1.0.9") > 0);
    }

    @Test
    void unreachableServerGivesNoUpdate() throws Exception {
        String api = System.getProperty("walksylib.modrinth.api");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("walksylib.modrinth.api", "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            assertEquals(Map.of(), ModrinthApi.find(List.of(EXAMPLE)));
        } finally {
            System.setProperty("walksylib.modrinth.api", api);
        }
    }

    private static ModUpdate fresh() {
        return ModrinthApi.find(List.of(EXAMPLE)).get("walksyexample");
    }

    private static Install await(ModUpdate update) throws InterruptedException {
        for (int i = 0; i < 200 && update.installState() == Install.DOWNLOADING; i++) Thread.sleep(50);
        return update.installState();
    }
}
