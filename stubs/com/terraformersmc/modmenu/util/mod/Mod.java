package com.terraformersmc.modmenu.util.mod;

/**
 * Stand-in for the mods screen's view of a mod.
 */
public record Mod(String getId, String getName) {
}
