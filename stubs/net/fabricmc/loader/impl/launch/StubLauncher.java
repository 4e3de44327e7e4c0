package net.fabricmc.loader.impl.launch;

/**
 * The run's start: boots the loader stand-in, then hands the arguments to the game's main class inside
 * the game class loader.
 */
public final class StubLauncher {
    public static void main(String[] args) throws Exception {
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, StubLoader.get().classLoader());
        main.getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
