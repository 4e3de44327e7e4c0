package net.minecraft;

/**
 * Stand-in for Minecraft's key input: the GLFW key code, scancode and modifier bits.
 */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    /** Control held. */
    public boolean method_74238() {
        return (comp_4797 & 2) != 0;
    }

    /** Shift held. */
    public boolean method_74239() {
        return (comp_4797 & 1) != 0;
    }
}
