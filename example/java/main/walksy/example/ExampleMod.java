package main.walksy.example;

import main.walksy.lib.api.WalksyLibApi;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2960;
import net.minecraft.class_304;

/**
 * A short dependent mod: the library's caller in the run and the tests.
 */
public final class ExampleMod implements WalksyLibApi {
    @Override
    public void onInitialize() {
        class_304.class_11900 keys = WLKeys.category(class_2960.method_60655("walksyexample", "tools"), "walksyexample.keys");
        WLKeys.register(new class_304("key.walksyexample.ping", 80, keys));

        WalksyLibEvents.SHIELD_DISABLE.register(player -> System.out.println("SHIELD_DISABLE "
                + player.method_5477().getString() + " "
                + WalksyLib.getInstance().getShieldState().getCooldownProgress(player)));
    }
}
