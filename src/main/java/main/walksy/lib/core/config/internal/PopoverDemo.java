package main.walksy.lib.core.config.internal;

/**
 * The popover demo's settings: the button's press feel and whether the menu opens on press (else on release
 * over the button). The demo menu changes them in place.
 */
public final class PopoverDemo {
    private float pressSwell = 1.1f;
    private float pressWhite = 0.35f;
    private float pressStiffness = 380f;
    private float pressDamping = 22f;
    private boolean openOnPress;

    /** Scale at full press. */
    public float pressSwell() {
        return pressSwell;
    }

    /** How far a full press tints the button white, 0 to 1. */
    public float pressWhite() {
        return pressWhite;
    }

    public float pressStiffness() {
        return pressStiffness;
    }

    public float pressDamping() {
        return pressDamping;
    }

    public boolean openOnPress() {
        return openOnPress;
    }

    public void setPressSwell(float pressSwell) {
        this.pressSwell = pressSwell;
    }

    public void setPressWhite(float pressWhite) {
        this.pressWhite = pressWhite;
    }

    public void setPressStiffness(float pressStiffness) {
        this.pressStiffness = pressStiffness;
    }

    public void setPressDamping(float pressDamping) {
        this.pressDamping = pressDamping;
    }

    public void setOpenOnPress(boolean openOnPress) {
        this.openOnPress = openOnPress;
    }
}
