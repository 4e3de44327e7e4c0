package main.walksy.lib.core.render.element;

import net.minecraft.class_332;

/**
 * One recorded shape, painted onto a draw context when it is submitted.
 */
@FunctionalInterface
public interface WLElement {
    void paint(class_332 context);
}
