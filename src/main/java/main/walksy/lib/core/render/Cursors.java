package main.walksy.lib.core.render;

/**
 * The pointer shape requested for the current frame; the last request wins.
 */
public final class Cursors {
    public enum Cursor { ARROW, POINTER, NOT_ALLOWED, MOVE, RESIZE_NS, RESIZE_DIAGONAL }

    private Cursor requested = Cursor.ARROW;

    public void request(Cursor cursor) {
        this.requested = cursor;
    }

    public void requestIf(boolean condition, Cursor cursor) {
        if (condition) request(cursor);
    }

    /** The control cursor while hovered: a pointer when available, otherwise not-allowed. */
    public void requestControl(boolean hovered, boolean available) {
        requestIf(hovered, available ? Cursor.POINTER : Cursor.NOT_ALLOWED);
    }

    void reset() {
        this.requested = Cursor.ARROW;
    }
}
