package main.walksy.lib.core.hud;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.render.WLGraphics2D;

import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Every registered HUD space, in draw order (topmost last), with their places and scales saved to
 * {@code <configDir>/walksylib-hud.json} and read back when an element registers.
 */
public final class HudSpaces {
	private final List<HudSpace> spaces = new ArrayList<>();
	private JsonObject saved;
	private @Nullable Mod initialising;

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("walksylib-hud.json");
	}

	/** The mod being initialised, which owns the elements registered meanwhile; null when none is. */
	public void initialising(@Nullable Mod mod) {
		this.initialising = mod;
	}

	/** Adds a space for the element, placed where it was saved. */
	public HudSpace register(HudElement element) {
		HudSpace space = new HudSpace(element, initialising);
		JsonElement state = saved().get(element.id());
		if (state != null) {
			JsonObject s = state.getAsJsonObject();
			space.restore(new HudSpace.State(s.get("x").getAsFloat(), s.get("y").getAsFloat(), s.get("scale").getAsFloat()));
		}
		spaces.add(space);
		return space;
	}

	private JsonObject saved() {
		if (saved == null) {
			saved = new JsonObject();
			if (Files.exists(file())) {
				try (Reader reader = Files.newBufferedReader(file())) {
					saved = new JsonParser().parse(reader).getAsJsonObject();
				} catch (IOException | RuntimeException e) {
					System.err.println("[walksylib] Cannot read " + file() + ": " + e);
				}
			}
		}
		return saved;
	}

	public List<HudSpace> all() {
		return spaces;
	}

	public boolean isEmpty() {
		return spaces.isEmpty();
	}

	/** The first space the mod registered; null for none. */
	public @Nullable HudSpace first(@Nullable Mod mod) {
		for (HudSpace space : spaces) {
			if (mod != null && space.owner() == mod) return space;
		}
		return null;
	}

	/** Draws every space whose element shows; the HUD editor draws them itself while open. */
	public void renderAll(WLGraphics2D graphics) {
		if (HudEditScreen.isOpen()) return;
		for (HudSpace space : spaces) {
			if (space.element().visible()) space.render(graphics, false);
		}
	}

	/** Writes every space's place and scale; entries of elements not registered now are kept. */
	public void save() {
		for (HudSpace space : spaces) {
			JsonObject s = new JsonObject();
			s.addProperty("x", space.state().x());
			s.addProperty("y", space.state().y());
			s.addProperty("scale", space.state().scale());
			saved().add(space.element().id(), s);
		}
		try {
			Files.createDirectories(file().getParent());
			try (Writer writer = Files.newBufferedWriter(file())) {
				writer.write(saved.toString());
			}
		} catch (IOException e) {
			System.err.println("[walksylib] Cannot write " + file() + ": " + e);
		}
	}
}
