package main.walksy.lib.api.config.option;

import java.util.List;

/**
 * A page of a mod's config: its name and its option groups. Categories are compared by identity.
 */
public final class Category {
    private final String name;
    private final List<OptionGroup> groups;

    public Category(String name, OptionGroup... groups) {
        this.name = name;
        this.groups = List.of(groups);
    }

    public String getName() {
        return name;
    }

    public List<OptionGroup> getGroups() {
        return groups;
    }
}
