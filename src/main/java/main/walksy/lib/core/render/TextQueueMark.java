package main.walksy.lib.core.render;

/**
 * A position in the frame's queue of drawn text.
 */
public record TextQueueMark(int position) {
}
