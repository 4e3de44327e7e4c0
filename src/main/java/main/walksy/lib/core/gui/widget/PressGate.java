package main.walksy.lib.core.gui.widget;

/**
 * A press that fires on release: armed by the press, it runs its action only if the release lands where
 * the hit test accepts it.
 */
public final class PressGate {
    @FunctionalInterface
    public interface HitTest {
        boolean test(double x, double y);
    }

    private HitTest hit;
    private Runnable onFire;

    public boolean arm(HitTest hit, Runnable onFire) {
        this.hit = hit;
        this.onFire = onFire;
        return true;
    }

    /** Ends the press, firing when the release is over the control; true when a press was armed. */
    public boolean release(double mouseX, double mouseY) {
        if (hit == null) return false;
        HitTest armedHit = hit;
        Runnable armedFire = onFire;
        hit = null;
        onFire = null;
        if (armedHit.test(mouseX, mouseY)) armedFire.run();
        return true;
    }

    public boolean armed() {
        return hit != null;
    }
}
