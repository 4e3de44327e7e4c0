/*
 * Defines a dependent mod that builds a config of key binds, adds two HUD elements and listens to
 * two library events. `onInitialize` runs once, called by `WalksyLib` before that class asks
 * `config()`. Every key is registered in one shared key category and wrapped as a config option.
 * The Combat group built here is later handed to the shield element, so the HUD editor shows it.
 */
package main.walksy.example;

import main.walksy.lib.api.WalksyLibApi;
import main.walksy.lib.api.config.WLConfig;
import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2960;
import net.minecraft.class_304;

/**
 * A short dependent mod: the library's caller in the run and the tests.
 */
public final class ExampleMod implements WalksyLibApi {
    /**
     * Stays null until `onInitialize` runs.
     */
    private WLConfig config;

    @Override
    public void onInitialize() {
        // This one category object goes to every `key()` call, so all binds share it.
        class_304.class_11900 keys = WLKeys.category(class_2960.method_60655("walksyexample", "tools"), "walksyexample.keys");
        // Combat holds eight keys in one group, and each of the other seven categories holds one.
        // The category order decides the order of the save file and the index read below.
        config = new WLConfig(
                new Category("Combat", new OptionGroup("Keys",
                        key(keys, "Ping Teammates", "Marks the spot you look at for your team.", "ping", 80),
                        key(keys, "Block Hit", "Raises the shield between hits.", "block", 66),
                        key(keys, "Quick Swap", "Swaps back to the last weapon.", "swap", 88),
                        key(keys, "Target Lock", "Keeps the camera on a target.", "lock", 84),
                        key(keys, "Throw Pearl", "Throws an ender pearl.", "pearl", 86),
                        key(keys, "Quick Eat", "Eats the best food in reach.", "eat", 74),
                        key(keys, "Drop Stack", "Drops the whole held stack.", "drop", 81),
                        key(keys, "Call Retreat", "Tells your team to fall back.", "retreat", 78))),
                keyCategory(keys, "Movement", "Toggle Sprint", "Keeps sprinting until pressed again.", "sprint", 71),
                keyCategory(keys, "Camera", "Zoom", "Narrows the view while held.", "zoom", 67),
                keyCategory(keys, "Chat", "Quick Chat", "Opens the quick messages.", "chat", 89),
                keyCategory(keys, "Audio", "Mute Sounds", "Mutes and unmutes the game.", "mute", 77),
                keyCategory(keys, "Inventory", "Sort Inventory", "Sorts the open inventory.", "sort", 82),
                keyCategory(keys, "Social", "Friends List", "Shows who is online.", "friends", 85),
                keyCategory(keys, "Debug", "Show Hitboxes", "Draws every entity's hitbox.", "hitboxes", -1));

        // The shield element's panel in the HUD editor shows the Combat key bind.
        OptionGroup combatKeys = config.getCategories().get(0).getGroups().get(0);
        // The `get(0)` lookups depend on Combat being the first category and Keys its first group;
        // reordering either hands the shield element a different group. Registration happens after
        // `WalksyLib` has passed this mod to `hudSpaces.initialising` and before it resets that to
        // null.
        WalksyLib.getInstance().getHudSpaces().register(new ShieldHudElement(combatKeys));
        WalksyLib.getInstance().getHudSpaces().register(new PositionHudElement());
        // Fills a strip 12 pixels tall across the whole GUI width, starting at the top edge.
        WalksyLibEvents.RENDER_HUD.register((graphics, tickCounter) ->
                graphics.fill(0, 0, graphics.guiWidth(), 12, 0xFF3A3A8C, null));
        // Prints to standard output, using the shield tracker that `WalksyLib` owns.
        WalksyLibEvents.SHIELD_DISABLE.register(player -> System.out.println("SHIELD_DISABLE "
                + player.method_5477().getString() + " "
                + WalksyLib.getInstance().getShieldState().getCooldownProgress(player)));
    }

    @Override
    public WLConfig config() {
        // `WalksyLib` calls this just after `onInitialize`, so the field has been set by then.
        return config;
    }

    /** A category holding one key bind. */
    private static Category keyCategory(class_304.class_11900 keys, String name, String option, String description,
            String id, int code) {
        // The saved key is the category name and option name joined by a slash, e.g.
        // "Camera/Zoom".
        return new Category(name, new OptionGroup("Keys", key(keys, option, description, id, code)));
    }

    /** A key bind on {@code key.walksyexample.<id>}, registered in the example's key category. */
    private static Option<WLKeyMapping> key(class_304.class_11900 keys, String option, String description, String id,
            int code) {
        // The id becomes the binding's key, e.g. "zoom" gives "key.walksyexample.zoom". Wrapping
        // the binding in `WLKeyMapping` makes `WLConfig` save it as a key code.
        return new Option<>(option, description, new WLKeyMapping(WLKeys.register(new class_304("key.walksyexample." + id, code, keys))));
    }
}
