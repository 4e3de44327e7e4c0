package main.walksy.lib.api.config.option;

import java.util.List;

/**
 * A named run of options on a category's page.
 */
public final class OptionGroup {
    private final String name;
    private final List<Option<?>> options;

    public OptionGroup(String name, Option<?>... options) {
        this.name = name;
        this.options = List.of(options);
    }

    public String getName() {
        return name;
    }

    public List<Option<?>> getOptions() {
        return options;
    }
}
