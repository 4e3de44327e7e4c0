/*
 * Keeps a mod's categories, the path of its save file and a list of save listeners. `load` sets
 * the path and applies the saved values, and `saveAndNotify` writes to that path, so `load` must
 * come first. Both walk the same flat map of "category/option" keys to options. Key binds travel
 * as key codes and are rebound in place. Any other value is replaced with one Gson builds from the
 * JSON, typed by the class of the current value.
 */
package main.walksy.lib.api.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.WLKeyMapping;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3675;

/**
 * A mod's config: its categories, saved as {@code <configDir>/<modId>.json} with each option under
 * {@code "category/option"}: a key bind as its key code, any other value as its JSON form (a value object
 * as its fields).
 */
public final class WLConfig {
    /**
     * The same pretty-printing Gson both writes values and reads them back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final List<Category> categories;
    private final List<Runnable> listeners = new ArrayList<>();
    /**
     * Null until `load` sets it.
     */
    private Path file;

    public WLConfig(Category... categories) {
        this.categories = List.of(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** Called after each save. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    /** Joins the config to {@code <configDir>/<modId>.json} and reads back the values saved there. */
    public void load(String modId) {
        // For example, mod id "walksyexample" gives "walksyexample.json" in the config directory.
        file = FabricLoader.getInstance().getConfigDir().resolve(modId + ".json");
        // A missing file leaves the defaults in place; the path is still set, so a later save
        // creates the file.
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            // Only keys found in both the file and the config are read. Extra keys in the file are
            // ignored, and options missing from the file keep their value.
            options().forEach((key, option) -> {
                if (json.has(key)) read(option, json.get(key));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every option's value to the config file, then tells the listeners. */
    public void saveAndNotify() {
        JsonObject json = new JsonObject();
        // A key mapping is saved as its bound key's code; any other value is saved as Gson's tree
        // for it.
        options().forEach((key, option) -> json.add(key, option.getValue() instanceof WLKeyMapping mapping
                ? new JsonPrimitive(mapping.getKeyBinding().bound().method_1444())
                : GSON.toJsonTree(option.getValue())));
        try {
            // Creates the config directory if it is absent.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Listeners run only after the write succeeds; an `IOException` skips them.
        for (Runnable listener : listeners) listener.run();
    }

    /**
     * `LinkedHashMap` keeps category, group and option order for the file. Two options sharing a
     * category and option name collide on one key, and the later one replaces the earlier.
     */
    private Map<String, Option<?>> options() {
        Map<String, Option<?>> options = new LinkedHashMap<>();
        for (Category category : categories) {
            for (OptionGroup group : category.getGroups()) {
                for (Option<?> option : group.getOptions()) {
                    options.put(category.getName() + "/" + option.getName(), option);
                }
            }
        }
        return options;
    }

    @SuppressWarnings("unchecked")
    private static <T> void read(Option<T> option, JsonElement json) {
        if (option.getValue() instanceof WLKeyMapping mapping) {
            // Rebinds the existing mapping, so the option keeps the same `WLKeyMapping` object and
            // game binding.
            mapping.rebind(new class_3675.class_306(json.getAsInt()));
        } else {
            // The current value's runtime class picks the target type: a Boolean reads back as a
            // Boolean, and a `PopoverDemo` from its fields.
            option.setValue(GSON.fromJson(json, (Class<T>) option.getValue().getClass()));
        }
    }
}
