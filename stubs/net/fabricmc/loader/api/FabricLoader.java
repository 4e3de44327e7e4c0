package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.launch.StubLoader;

/**
 * Stand-in for Fabric Loader's API: only the calls this project makes, answered by {@link StubLoader}.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return StubLoader.get();
    }

    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);

    Collection<ModContainer> getAllMods();

    Optional<ModContainer> getModContainer(String id);

    Path getGameDir();

    Path getConfigDir();
}
