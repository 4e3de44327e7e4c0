package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Stand-in for Minecraft's language: the {@code assets/<mod>/lang/en_us.json} of every loaded mod.
 */
public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    /**
     * Built on the first call from each loaded mod's en_us.json alone; no other language or
     * resource pack is read.
     */
    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) instance.load(mod.getId());
        }
        return instance;
    }

    private void load(String modId) {
        try (InputStream in = class_2477.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            for (Map.Entry<String, JsonElement> entry : new JsonParser()
                    .parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
