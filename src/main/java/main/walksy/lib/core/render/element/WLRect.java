package main.walksy.lib.core.render.element;

/**
 * A screen-space rectangle given by its edges, in GUI pixels.
 */
public record WLRect(int left, int top, int right, int bottom) {
}
