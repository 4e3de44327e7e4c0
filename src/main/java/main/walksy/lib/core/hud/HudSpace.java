package main.walksy.lib.core.hud;

import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_310;

/**
 * Where a registered HUD element sits on screen and how large. The position is kept as fractions of the free
 * room across and down the screen, so an element at an edge or the centre stays there when the screen size
 * changes.
 */
public final class HudSpace {
	private static final float MIN_SCALE = 0.25f;
	private static final float MAX_SCALE = 4f;

	/** A snapshot of everything the editor changes. */
	public record State(float x, float y, float scale) {}

	private final HudElement element;
	private float x;
	private float y;
	private float scale = 1f;

	HudSpace(HudElement element) {
		this.element = element;
		reset();
	}

	public HudElement element() {
		return element;
	}

	public String name() {
		return element.name();
	}

	private static float guiWidth() {
		return class_310.method_1551().method_22683().method_4486();
	}

	private static float guiHeight() {
		return class_310.method_1551().method_22683().method_4502();
	}

	public float scale() {
		return scale;
	}

	public float width() {
		return element.width() * scale;
	}

	public float height() {
		return element.height() * scale;
	}

	public float screenX() {
		return x * Math.max(0f, guiWidth() - width());
	}

	public float screenY() {
		return y * Math.max(0f, guiHeight() - height());
	}

	public State state() {
		return new State(x, y, scale);
	}

	public void restore(State state) {
		this.x = state.x();
		this.y = state.y();
		this.scale = state.scale();
	}

	public void reset() {
		restore(new State(element.defaultX(), element.defaultY(), 1f));
	}

	public boolean isDefault() {
		return state().equals(new State(element.defaultX(), element.defaultY(), 1f));
	}

	/** Moves the top-left to (x, y), kept on screen. */
	public void setScreenPosition(float screenX, float screenY) {
		float roomX = guiWidth() - width(), roomY = guiHeight() - height();
		this.x = roomX <= 0f ? 0f : clampX(screenX) / roomX;
		this.y = roomY <= 0f ? 0f : clampY(screenY) / roomY;
	}

	public void setScale(float scale) {
		// The top-left stays where it is on screen.
		float left = screenX(), top = screenY();
		this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		setScreenPosition(left, top);
	}

	/** Renders the element at its place and scale. */
	public void render(WLGraphics2D graphics, boolean editing) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(screenX(), screenY()).scale(scale);
		try {
			element.render(graphics, editing);
		} finally {
			graphics.pose().popMatrix();
		}
	}

	/** The top-left x the space would take for a requested x: kept on screen. */
	public float clampX(float screenX) {
		return Math.max(0f, Math.min(screenX, guiWidth() - width()));
	}

	public float clampY(float screenY) {
		return Math.max(0f, Math.min(screenY, guiHeight() - height()));
	}
}
