package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader: finds every {@code fabric.mod.json} on the class path, applies every mod's
 * mixin config with the real Mixin library through one {@link GameClassLoader}, and hands out entrypoints.
 * The game dir is the {@code stub.gameDir} system property ({@code run} by default).
 */
public final class StubLoader implements FabricLoader {
    /** The game version the stand-in plays, known to the loader as the built-in mod {@code minecraft}. */
    public static final String GAME_VERSION = "1.21.10";
    private static StubLoader instance;

    private final GameClassLoader classLoader = new GameClassLoader(StubLoader.class.getClassLoader());
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String[]>> entrypoints = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();
    private final Path gameDir = Path.of(System.getProperty("stub.gameDir", "run")).toAbsolutePath();

    public static synchronized StubLoader get() {
        if (instance == null) {
            instance = new StubLoader();
            instance.boot();
        }
        return instance;
    }

    public ClassLoader classLoader() {
        return classLoader;
    }

    private void boot() {
        StubMixinService.loader = classLoader;
        mods.put("minecraft", new ModContainer("minecraft", "Minecraft", GAME_VERSION));
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    readMod(new JsonParser().parse(reader).getAsJsonObject());
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("The loader stand-in could not start", e);
        }
        classLoader.transformer = StubMixinService.transformerFactory.createTransformer();
    }

    private void readMod(JsonObject json) {
        String id = json.get("id").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : id;
        String version = json.has("version") ? json.get("version").getAsString() : "0";
        mods.put(id, new ModContainer(id, name, version));
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement value : entry.getValue().getAsJsonArray()) {
                    entrypoints.computeIfAbsent(entry.getKey(), k -> new ArrayList<>())
                            .add(new String[] {id, value.getAsString()});
                }
            }
        }
        if (json.has("mixins")) {
            for (JsonElement config : json.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
    }

    @Override
    public synchronized <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (String[] declared : entrypoints.getOrDefault(key, List.of())) {
            Object entrypoint = instances.computeIfAbsent(declared[1], className -> {
                try {
                    return Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            });
            result.add(new EntrypointContainer<>(type.cast(entrypoint), mods.get(declared[0])));
        }
        return result;
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
