package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's entity: a name, an id and a position.
 */
public class class_1297 {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private class_243 pos = new class_243(0, 0, 0);

    public class_1297(String name) {
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_243 method_73189() {
        return pos;
    }

    /**
     * Only the position changes; Minecraft also moves the bounding box.
     */
    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }
}
