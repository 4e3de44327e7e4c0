package main.walksy.lib.test;

import net.fabricmc.loader.impl.launch.StubLoader;

import org.junit.platform.launcher.LauncherInterceptor;

/**
 * Runs discovery and execution inside the loader stand-in's class loader, so the tests see the game, the
 * library and the example as the program joins them, mixins applied.
 */
public final class GameInterceptor implements LauncherInterceptor {
    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(StubLoader.get().classLoader());
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() {
    }
}
