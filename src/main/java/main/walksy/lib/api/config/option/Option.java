package main.walksy.lib.api.config.option;

/**
 * One value of a config: the name and description its row shows, and the value the row reads and sets.
 */
public final class Option<T> {
    private final String name;
    private final String description;
    private T value;

    public Option(String name, String description, T value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
