package main.walksy.lib.core.hud;

import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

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
	private final @Nullable Mod owner;
	private float x;
	private float y;
	private float scale = 1f;

	HudSpace(HudElement element, @Nullable Mod owner) {
		this.element = element;
		this.owner = owner;
		reset();
	}

	/** The mod that registered the element, if it was one being initialised. */
	@Nullable Mod owner() {
		return owner;
	}

	/** Whether the space is still one the registry holds. */
	public boolean isBound() {
		return WalksyLib.getInstance().getHudSpaces().all().contains(this);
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
		resize(scale);
		setScreenPosition(left, top);
	}

	/** Sets the scale, clamped; the place across and down the free room is kept. */
	public void resize(float newScale) {
		this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
	}

	public void nudge(float dx, float dy) {
		setScreenPosition(screenX() + dx, screenY() + dy);
	}

	/** The screen anchor nearest the space across: 0 (left), 0.5 (centre) or 1 (right). */
	public float anchorX() {
		return Math.round(x * 2f) / 2f;
	}

	public float anchorY() {
		return Math.round(y * 2f) / 2f;
	}

	/** Whether the space sits exactly on its anchor across. */
	public boolean isOnAnchorX() {
		return x == anchorX();
	}

	public boolean isOnAnchorY() {
		return y == anchorY();
	}

	/** Spaces never overlap one another. */
	public boolean mayOverlap(HudSpace other) {
		return false;
	}

	/** Whether this space, with its top-left at (x, y), comes within {@code clearance} of {@code other}. */
	public boolean overlapsAt(float x, float y, HudSpace other, float clearance) {
		return x < other.screenX() + other.width() + clearance && other.screenX() < x + width() + clearance
			&& y < other.screenY() + other.height() + clearance && other.screenY() < y + height() + clearance;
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
