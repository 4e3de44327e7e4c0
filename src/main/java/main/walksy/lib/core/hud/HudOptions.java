package main.walksy.lib.core.hud;

import java.util.List;

import main.walksy.lib.api.config.option.OptionGroup;

/**
 * What the HUD editor's panel shows for a space: the owning mod's display name (empty when none) and the
 * option groups its element declares.
 */
public record HudOptions(String owner, List<OptionGroup> groups) {
	public static HudOptions of(HudSpace space) {
		return new HudOptions(space.owner() == null ? "" : space.owner().getName(), space.element().options());
	}
}
