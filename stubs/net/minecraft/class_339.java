package net.minecraft;

/**
 * Stand-in for Minecraft's clickable widget: bounds, message, alpha, focus, active and visible flags, and the
 * input and render entry points.
 */
public abstract class class_339 {
    private int x;
    private int y;
    private int width;
    private int height;
    protected class_2561 field_22777;
    protected float field_22765 = 1.0F;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.field_22777 = message;
    }

    /** Render: draws the widget while visible. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) method_48579(context, mouseX, mouseY, delta);
    }

    /** Render the widget itself. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }

    public void method_25350(float alpha) {
        this.field_22765 = alpha;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** Mouse over: active, visible and inside the bounds. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only reports the hit: unlike Minecraft, no click sound plays and no click handler is
        // called.
        return click.method_74245() == 0 && method_25405(click.comp_4798(), click.comp_4799());
    }

    /**
     * Drag and release always return false here, even for the left button, where Minecraft's
     * widget reports them handled.
     */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        return false;
    }

    public boolean method_25400(class_11905 input) {
        return false;
    }
}
