package main.walksy.lib.core.config.internal;

import main.walksy.lib.api.config.WLConfig;
import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;

/**
 * The library's own config: the panel's style and the popover demo.
 */
public final class InternalConfig {
    /** The vanilla Minecraft style; it has no row of its own. */
    public static final Option<Boolean> MINECRAFT_STYLE = new Option<>("Minecraft Style",
            "Draws the panel in the vanilla style.", false);
    public static final Option<PopoverDemo> POPOVER_DEMO = new Option<>("Popover Demo",
            "A springy button that opens a menu.", new PopoverDemo());
    public static final WLConfig CONFIG = new WLConfig(
            new Category("General", new OptionGroup("Interface", MINECRAFT_STYLE, POPOVER_DEMO)));

    private InternalConfig() {
    }
}
