package net.minecraft;

/**
 * Stand-in for Minecraft's options: the key bindings and the hide-HUD flag (F1).
 */
public class class_315 {
    public class_304[] field_1839 = {new class_304("key.forward", 87, class_304.class_11900.field_62556)};
    public boolean field_1842;
}
