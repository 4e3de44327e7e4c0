package main.walksy.lib.core.hud;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.EmptyStateWidget;
import main.walksy.lib.core.gui.widget.options.OptionWidgetFactory;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.LiquidKnob;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.TextQueueMark;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.LiquidGlassUniforms;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * The HUD editor. It draws the game's own HUD (or a reference HUD when there is no world), every
 * registered HUD space with an outline, and a panel for the selected space: {@link OptionWidgetFactory}
 * fills a {@link ScrollPanel} with the space's option widgets, the chrome comes from
 * {@link WalksyLibPanelScreen#panelStyle()}, and a popover host shows pickers.
 *
 * <p>Move by dragging. Resize by the corner handle, or by scrolling while the pointer is over a
 * mod. Arrow keys nudge the selection, faster with Shift. Ctrl+Z undoes and Ctrl+Shift+Z redoes;
 * drags and resizes undo as a unit rather than a frame at a time.
 */
public final class HudEditScreen extends WLScreen {

	private static final float HINT_SIZE = 11f;
	private static final float OUTLINE_PAD = 2f;
	private static final float CLEARANCE_ROUNDING = 0.5f;
	private static final float MIN_GRAB = 14f;
	private static final float HANDLE_SIZE = 5f;
	private static final float HANDLE_GRAB = 11f;

	private static final class_2960 HOTBAR = class_2960.method_60656("hud/hotbar");
	private static final class_2960 HOTBAR_SELECTION = class_2960.method_60656("hud/hotbar_selection");
	private static final class_2960 HOTBAR_OFFHAND = class_2960.method_60656("hud/hotbar_offhand_left");
	private static final class_2960 EXPERIENCE_BAR = class_2960.method_60656("hud/experience_bar_background");
	private static final class_2960 HEART = class_2960.method_60656("hud/heart/container");
	private static final class_2960 FOOD = class_2960.method_60656("hud/food_empty");
	private static final class_2960 CROSSHAIR = class_2960.method_60656("hud/crosshair");

	private static final int SLIDE_STEPS = 10;
	private static final int MAX_HISTORY = 100;
	private static final long MERGE_WINDOW_MS = 600;
	private static final float NUDGE = 0.5f;
	private static final float NUDGE_FAST = 5f;
	private static final float CHIP_PAD_X = 8f;
	private static final float CHIP_PAD_Y = 4f;
	private static final int CHIP_BLUR = 2;
	private static final float CHIP_TINT = 0.2f;
	private static final int CHIP_TEXT_DIM = ColorUtils.withAlpha(0xFFFFFFFF, 0.85f);
	private static final int BACKDROP = ColorUtils.withAlpha(0xFF000000, 0.15f);
	private static final int BLUR_KEEPER = 0;
	private static final int PANEL_LAYER = 4;
	private static final int CARD_LAYER = 5;

	private static final float PANEL_MARGIN = 14f;
	private static final float PANEL_WIDTH = 236f;
	private static final float PANEL_PADDING = 12f;
	private static final float PANEL_RADIUS = 18f;
	private static final float PANEL_MAX_HEIGHT_RATIO = 0.8f;
	private static final float TITLE_GAP = 2f;
	private static final float HEADER_GAP = 10f;
	private static final float RESET_HEIGHT = 18f;
	private static final float RESET_GAP = 8f;
	private static final String RESET_LABEL = "Reset Position";
	private static final String EMPTY_TITLE = "No settings";
	private static final String EMPTY_DETAIL = "Drag it to move it, or drag its corner to resize it";

	// Session-scoped so the panel does not jump home every time the editor is reopened.
	private static float panelPosX = Float.NaN;
	private static float panelPosY = Float.NaN;

	private final float uiScale = WLScreen.uiScaleFactor();
	private final GlassStyle chipStyle = LiquidKnob.bevelKnobStyle(LiquidKnob.knobLayer())
		.blurRadius(CHIP_BLUR)
		.tint(0xFFFFFFFF, CHIP_TINT)
		.toneRange(Theme.get().toneFloor(), Theme.get().toneCeiling())
		.chroma(Theme.get().chroma())
		.innerShadow(Theme.get().innerShadow());
	private final PopoverHost popover = new PopoverHost();

	@Nullable
	private HudSpace dragging;
	@Nullable
	private HudSpace selected;
	private float grabOffsetX;
	private float grabOffsetY;
	@Nullable
	private HudSpace resizing;
	private float resizeLeft;
	private float resizeTop;
	private float resizeStartScale;
	private float resizeStartReach;
	@Nullable
	private ScrollPanel content;
	@Nullable
	private ResetButton resetButton;
	private String owner = "";
	private boolean panelOnRight;
	private int panelX;
	private int panelY;
	private int panelW;
	private int panelH;
	private boolean draggingPanel;
	private float panelGrabX;
	private float panelGrabY;
	private PressTarget pressTarget = PressTarget.NONE;
	private final Deque<Change> undoStack = new ArrayDeque<>();
	private final Deque<Change> redoStack = new ArrayDeque<>();
	@Nullable
	private HudSpace gestureSpace;
	private HudSpace.@Nullable State gestureStart;
	private long mergeDeadline;

	public HudEditScreen(class_437 parent) {
		this(parent, null);
	}

	/**
	 * @param selected the space whose panel the editor opens with, if it is bound.
	 */
	public HudEditScreen(class_437 parent, @Nullable HudSpace selected) {
		super(parent, "Edit HUD");
		// An unbound space is ignored, and the editor opens with nothing selected.
		this.selected = selected == null || !selected.isBound() ? null : selected;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Each init rebuilds the panel widgets for the current size, so the old references are
		// dropped first.
		content = null;
		resetButton = null;
		if (selected != null) {
			buildPanel(selected);
		}
	}

	/**
	 * @return whether anything at all will show up in the editor.
	 */
	public static boolean hasAnything() {
		return !WalksyLib.getInstance().getHudSpaces().isEmpty();
	}

	public static boolean isOpen() {
		return WLClient.screen() instanceof HudEditScreen;
	}

	@Override
	public void method_25432() {
		// Key capture and the popover are closed before saving, so nothing they hold is still
		// being edited when the configs are written.
		KeybindOptionWidget.cancelCapture();
		popover.closeInstant();
		WalksyLib.getInstance().getHudSpaces().save();
		for (Mod mod : WalksyLib.getInstance().getModEntryPointList().getMods()) {
			if (mod.hasConfig()) {
				mod.getConfig().saveAndNotify();
			}
		}
		super.method_25432();
	}

	private void select(@Nullable HudSpace space) {
		if (space == selected) {
			return;
		}
		selected = space;
		// The popover belongs to the old panel's widgets, so it is closed before those widgets are
		// removed.
		popover.closeInstant();
		if (content != null) {
			method_37066(content);
			content = null;
		}
		if (resetButton != null) {
			method_37066(resetButton);
			resetButton = null;
		}
		if (space != null) {
			buildPanel(space);
		}
	}

	private void buildPanel(HudSpace space) {
		HudOptions options = HudOptions.of(space);
		owner = options.owner();
		// The panel opens on the half of the screen opposite the centre of the selected space.
		panelOnRight = space.screenX() + space.width() / 2f < field_22789 / 2f;
		panelW = Math.round(PANEL_WIDTH * uiScale);
		int pad = Math.round(PANEL_PADDING * uiScale);
		// The height of 1 is only a placeholder; layoutPanel sets the real height.
		ScrollPanel scroll = new ScrollPanel(0, 0, panelW - pad * 2, 1);
		scroll.setContentInsetBottom(pad);
		scroll.setScrollbarInsets(6f, 0f);
		OptionWidgetFactory.populateGroups(scroll, options.groups(), rowContext(),
			(x, y, w) -> new EmptyStateWidget(EMPTY_TITLE, EMPTY_DETAIL, x, y, w, EmptyStateWidget.preferredHeight()));
		content = scroll;
		method_37063(scroll);

		int resetH = Math.round(RESET_HEIGHT * uiScale);
		ResetButton reset = new ResetButton(0, 0, ResetButton.preferredWidth(RESET_LABEL, resetH), resetH, RESET_LABEL,
			() -> {
				if (selected != null) {
					// Reset is recorded as a discrete step, so it undoes on its own and closes any
					// open merge window.
					tracked(selected, false, selected::reset);
				}
			});
		resetButton = reset;
		method_37063(reset);
		layoutPanel();
	}

	private RowContext rowContext() {
		return new RowContext(
			option -> {
			},
			(anchor, content) -> popover.open(anchor, field_22789, field_22790, content),
			(anchor, content) -> popover.openCentered(anchor, panelX, panelY, panelW, panelH, field_22789, field_22790, content),
			(anchor, x, y, content) -> popover.openAt(anchor, x, y, field_22789, field_22790, content),
			popover::close,
			CARD_LAYER);
	}

	private int headerHeight() {
		float s = uiScale;
		return Math.round((PANEL_PADDING + TITLE_GAP + HEADER_GAP) * s + Type.TITLE3.size() * s
			+ Type.SUBHEADLINE.size() * s);
	}

	/**
	 * Keep the panel on screen, and anchor it away from whatever is selected, so that editing
	 * a mod never hides the mod being edited.
	 */
	private void layoutPanel() {
		ScrollPanel scroll = content;
		ResetButton reset = resetButton;
		if (scroll == null || reset == null || selected == null) {
			return;
		}
		int pad = Math.round(PANEL_PADDING * uiScale);
		int header = headerHeight();
		// The content area may use up to 80% of the screen height, less the header, and never less
		// than 1 px.
		int maxContent = Math.max(1, Math.round(field_22790 * PANEL_MAX_HEIGHT_RATIO) - header);
		// The scroll area fits its content plus the bottom padding until it reaches the maximum,
		// and scrolls after that.
		int contentHeight = Math.max(1, Math.min(scroll.contentHeight() + pad, maxContent));
		if (scroll.method_25364() != contentHeight) {
			scroll.method_53533(contentHeight);
		}
		panelH = header + contentHeight;

		int margin = Math.round(PANEL_MARGIN * uiScale);
		// NaN means the panel has not been dragged this session. Then it takes the side chosen in
		// buildPanel; after that the dragged position wins on either side.
		float wantedX = Float.isNaN(panelPosX) ? (panelOnRight ? field_22789 - margin - panelW : margin) : panelPosX;
		float wantedY = Float.isNaN(panelPosY) ? margin : panelPosY;
		// The inner max keeps the upper bound at least at the margin, so a screen narrower than
		// the panel pins it at the margin rather than pushing it off the left edge.
		panelX = Math.round(Math.max(margin, Math.min(Math.max(margin, field_22789 - margin - panelW), wantedX)));
		panelY = Math.round(Math.max(margin, Math.min(Math.max(margin, field_22790 - margin - panelH), wantedY)));
		if (scroll.method_46426() != panelX + pad || scroll.method_46427() != panelY + header) {
			scroll.moveTo(panelX + pad, panelY + header);
		}

		reset.method_46421(panelX + panelW - pad - reset.method_25368());
		reset.method_46419(panelY + pad);
		// Reset is only clickable when the space differs from its default.
		reset.field_22763 = !selected.isDefault();
	}

	private boolean panelShown() {
		return selected != null && content != null;
	}

	private boolean inPanel(double x, double y) {
		return panelShown() && x >= panelX && x < panelX + panelW && y >= panelY && y < panelY + panelH;
	}

	/**
	 * The header is the drag handle. Everything else in the panel is a control or a row, and
	 * dragging that must operate rather than relocating the window.
	 */
	private boolean inPanelHeader(double x, double y) {
		// The reset button sits inside the header, so it is excluded and a click on it is not
		// taken as a panel drag.
		return inPanel(x, y) && y < panelY + headerHeight()
			&& (resetButton == null || !resetButton.method_25405(x, y));
	}

	/**
	 * The game's own HUD, drawn in {@link #extract} right after the backdrop so that everything
	 * the editor adds sits above it.
	 */
	private void extractGameHud(WLGraphics2D graphics) {
		class_310 minecraft = class_310.method_1551();
		// With the HUD hidden, neither the game's HUD nor the reference HUD is drawn.
		if (graphics.context().hudHidden()) {
			return;
		}
		// The live HUD needs both a player and a world. Otherwise the reference HUD stands in.
		if (minecraft.field_1724 != null && minecraft.field_1687 != null) {
			graphics.context().extractHud();
			return;
		}
		// No world behind the editor. A plausible HUD is nicer to place things against than the
		// blank panorama; it is built from the vanilla sprites so that it follows resource packs.
		extractReferenceHud(graphics);
	}

	private void extractReferenceHud(WLGraphics2D graphics) {
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		// 91 is half the 182 px hotbar width, so the hotbar is centred. Hearts run right from its
		// left end and food runs left from its right end, 8 px apart.
		int left = width / 2 - 91;
		graphics.blitSprite(HOTBAR, left, height - 22, 182, 22);
		graphics.blitSprite(HOTBAR_OFFHAND, left - 29, height - 23, 29, 24);
		graphics.blitSprite(HOTBAR_SELECTION, left - 1, height - 23, 24, 23);
		graphics.blitSprite(EXPERIENCE_BAR, left, height - 29, 182, 5);
		for (int i = 0; i < 10; i++) {
			graphics.blitSprite(HEART, left + i * 8, height - 39, 9, 9);
			graphics.blitSprite(FOOD, width / 2 + 91 - 9 - i * 8, height - 39, 9, 9);
		}
		graphics.blitSprite(CROSSHAIR, (width - 15) / 2, (height - 15) / 2, 15, 15);
	}

	@Override
	protected void extractBackground(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
		// Without a world there is nothing behind the editor, so show the panorama.
		if (class_310.method_1551().field_1687 == null) {
			extractPanorama(graphics, delta);
		}
	}

	@Override
	public void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
		graphics.fill(0, 0, field_22789, field_22790, BACKDROP, null);
		extractGameHud(graphics);

		graphics.nextStratum();
		// Runs every frame, so the panel is clamped to the current screen size and the reset
		// button's enabled state follows the selection's live state.
		layoutPanel();
		List<HudSpace> spaces = WalksyLib.getInstance().getHudSpaces().all();
		LiquidGlassUniforms glass = WLRenderSystem.glassUniforms();
		glass.holdGlassPass();
		// The glass pass is released in finally, so an exception while drawing spaces cannot leave
		// it held.
		try {
			extractSpaces(graphics, spaces, mouseX, mouseY);
		} finally {
			glass.releaseGlassPass();
		}
		glass.lowerEarlyTextBoundary(3);
		graphics.nextStratum();
		glass.requestGlassPass(graphics);
		graphics.fill(0, 0, 1, 1, BLUR_KEEPER, null);

		if (panelShown()) {
			extractPanel(graphics, mouseX, mouseY);
		} else if (spaces.isEmpty()) {
			chipText(graphics, "No mod has registered anything to place here yet.",
				field_22789 / 2f, field_22790 / 2f, HINT_SIZE * uiScale);
		}

		// Last, so that the colour picker sits above the panel it was opened from.
		popover.extract(graphics, mouseX, mouseY, delta);
	}

	private void extractSpaces(WLGraphics2D graphics, List<HudSpace> spaces, int mouseX, int mouseY) {
		// Hover is only worked out from the pointer when no gesture, panel or popover has it.
		boolean idle = dragging == null && resizing == null && !draggingPanel && !inPanel(mouseX, mouseY) && !popover.isOpen();
		HudSpace handle = idle ? handleAt(mouseX, mouseY) : resizing;
		// During a drag or resize the highlighted space is the one being moved, wherever the
		// pointer is.
		HudSpace pointed = idle ? (handle != null ? handle : at(mouseX, mouseY)) : (dragging != null ? dragging : resizing);
		for (HudSpace space : spaces) {
			float x = space.screenX();
			float y = space.screenY();
			boolean hovered = pointed == space;
			if (hovered) {
				WLRenderSystem.cursors().request(handle == space ? Cursors.Cursor.RESIZE_DIAGONAL : Cursors.Cursor.MOVE);
			}
			extractBox(graphics, x, y, space.width(), space.height(), hovered, selected == space, space.element().visible());
			extractElement(graphics, space);
			if (hovered || selected == space) {
				extractHandle(graphics, space, handle == space);
			}
		}
		extractAlignmentGuides(graphics);
	}

	/**
	 * Renders a space's element. If it added glass, its shapes are queued early on the content
	 * stratum instead of being submitted directly; its text is marked as early text.
	 */
	private void extractElement(WLGraphics2D graphics, HudSpace space) {
		LiquidGlassUniforms glass = WLRenderSystem.glassUniforms();
		int glassBefore = glass.getCount();
		TextQueueMark text = WLRenderSystem.textMark();
		List<WLElement> shapes = new ArrayList<>();
		WLGraphics2D.capture(shapes, () -> space.render(graphics, true));
		// A rise in the glass count means the element added glass of its own while it rendered.
		boolean overGlass = glass.getCount() > glassBefore;
		for (WLElement shape : shapes) {
			if (overGlass) {
				WLRenderSystem.contentStratum().addEarly(shape);
			} else {
				graphics.context().submit(shape);
			}
		}
		WLRenderSystem.markEarlyText(text);
	}

	private void extractPanel(WLGraphics2D graphics, int mouseX, int mouseY) {
		HudSpace space = selected;
		if (space == null) {
			return;
		}
		float s = uiScale;
		graphics.glass()
			.dimensions(panelX, panelY, panelW, panelH)
			.cornerRadius(PANEL_RADIUS * s)
			.style(WalksyLibPanelScreen.panelStyle().layer(PANEL_LAYER).scaled(s))
			.extract();
		WLRenderSystem.cursors().requestIf(
			draggingPanel || (dragging == null && resizing == null && inPanelHeader(mouseX, mouseY)),
			Cursors.Cursor.MOVE);

		Theme theme = Theme.get();
		float pad = PANEL_PADDING * s;
		float left = panelX + pad;
		float titleSize = Type.TITLE3.size() * s;
		float subtitleSize = Type.SUBHEADLINE.size() * s;
		// A long mod name must shorten rather than climb over the reset button.
		float titleRoom = (resetButton == null ? panelX + panelW - pad : resetButton.method_46426() - RESET_GAP * s) - left;

		// Owner "Foo" at scale 1.25 gives "Foo  ·  125%". With no owner the subtitle is just
		// "125%".
		String subtitle = (owner.isEmpty() ? "" : owner + "  ·  ") + Math.round(space.scale() * 100f) + "%";
		TextQueueMark textMark = WLRenderSystem.textMark();
		WLRenderSystem.contentStratum().begin();
		try {
			Fonts.SFPRO_DISPLAY_BOLD.extract(graphics,
				Fonts.SFPRO_DISPLAY_BOLD.truncate(space.name(), titleSize, titleRoom),
				left, panelY + pad, titleSize, theme.label());
			Fonts.SFPRO_DISPLAY.extract(graphics,
				Fonts.SFPRO_DISPLAY.truncate(subtitle, subtitleSize, panelW - pad * 2f),
				left, panelY + pad + titleSize + TITLE_GAP * s, subtitleSize, theme.secondaryLabel());
		} finally {
			WLRenderSystem.contentStratum().end();
			WLRenderSystem.markContentText(textMark);
		}
	}

	private void chipText(WLGraphics2D graphics, String text, float cx, float top, float size) {
		float padX = CHIP_PAD_X * uiScale;
		float padY = CHIP_PAD_Y * uiScale;
		float chipW = Fonts.SFPRO_DISPLAY.width(text, size) + padX * 2f;
		float chipH = size + padY * 2f;
		float x0 = cx - chipW / 2f;
		graphics.glass().dimensions(x0, top, chipW, chipH).cornerRadius(chipH / 2f).style(chipStyle.scaled(uiScale)).extract();
		Fonts.SFPRO_DISPLAY.extract(graphics, text, x0 + padX, top + padY, size, CHIP_TEXT_DIM);
	}

	/**
	 * Lines through the anchors, so a mod can be snapped to the centre or an edge exactly.
	 */
	private void extractAlignmentGuides(WLGraphics2D graphics) {
		HudSpace space = dragging;
		if (space == null) {
			return;
		}
		float line = DevicePixels.snapSizeY(WLScreen.hairlinePx());
		int color = ColorUtils.withAlpha(Theme.get().accent(), 0.7f);
		if (space.isOnAnchorX()) {
			float x = DevicePixels.snapX(space.anchorX() * field_22789);
			// The min keeps the guide on screen when the anchor is the far edge. An anchor of 1.0
			// would otherwise draw the line just past the right edge.
			graphics.fill(Math.min(x, field_22789 - line), 0, Math.min(x, field_22789 - line) + line, field_22790, color, null);
		}
		if (space.isOnAnchorY()) {
			float y = DevicePixels.snapY(space.anchorY() * field_22790);
			graphics.fill(0, Math.min(y, field_22790 - line), field_22789, Math.min(y, field_22790 - line) + line, color, null);
		}
	}

	/**
	 * Four strokes, hollow on the inside, so that nothing about the mod is hidden while it is
	 * being positioned.
	 */
	private void extractBox(WLGraphics2D graphics, float x, float y, float w, float h, boolean hovered, boolean selected, boolean live) {
		float pad = OUTLINE_PAD * uiScale;
		float line = DevicePixels.snapSizeY(WLScreen.hairlinePx());
		int edge = hovered || selected ? Theme.get().accent() : ColorUtils.withAlpha(0xFFFFFFFF, live ? 0.85f : 0.35f);

		float x0 = DevicePixels.snapX(x - pad);
		float y0 = DevicePixels.snapY(y - pad);
		float x1 = DevicePixels.snapX(x + w + pad);
		float y1 = DevicePixels.snapY(y + h + pad);
		graphics.fill(x0, y0, x1, y0 + line, edge, null);
		graphics.fill(x0, y1 - line, x1, y1, edge, null);
		graphics.fill(x0, y0, x0 + line, y1, edge, null);
		graphics.fill(x1 - line, y0, x1, y1, edge, null);
	}

	/**
	 * The resize handle sits just outside the corner, where it reads as an attachment to the
	 * outline rather than as another corner of the mod.
	 */
	private void extractHandle(WLGraphics2D graphics, HudSpace space, boolean active) {
		float size = HANDLE_SIZE * uiScale;
		float line = DevicePixels.snapSizeY(WLScreen.hairlinePx());
		float x0 = DevicePixels.snapX(handleX(space) - size / 2f);
		float y0 = DevicePixels.snapY(handleY(space) - size / 2f);
		float x1 = x0 + DevicePixels.snapSizeX(size);
		float y1 = y0 + DevicePixels.snapSizeY(size);
		int accent = Theme.get().accent();
		int edge = active ? accent : 0xFFFFFFFF;
		int fill = active ? 0xFFFFFFFF : accent;
		float radius = size * 0.25f;
		graphics.fillRoundedGradient(x0, y0, x1, y1, edge, edge, edge, edge, radius);
		graphics.fillRoundedGradient(x0 + line, y0 + line, x1 - line, y1 - line, fill, fill, fill, fill, Math.max(0f, radius - line));
	}

	private float handleX(HudSpace space) {
		return space.screenX() + space.width() + OUTLINE_PAD * uiScale;
	}

	private float handleY(HudSpace space) {
		return space.screenY() + space.height() + OUTLINE_PAD * uiScale;
	}

	@Nullable
	private HudSpace handleAt(double x, double y) {
		List<HudSpace> spaces = WalksyLib.getInstance().getHudSpaces().all();
		// Half the grab size on each side, so at uiScale 1 the handle is hittable within 5.5 px of
		// its centre.
		float reach = HANDLE_GRAB * uiScale / 2f;
		// Same topmost-first order as at(). Handles are tested before bodies in both hover and
		// press.
		for (int i = spaces.size() - 1; i >= 0; i--) {
			HudSpace space = spaces.get(i);
			if (Math.abs(x - handleX(space)) <= reach && Math.abs(y - handleY(space)) <= reach) {
				return space;
			}
		}
		return null;
	}

	private void beginGesture(HudSpace space) {
		gestureSpace = space;
		// Snapshots the state at press, which becomes the undo target of the whole gesture.
		gestureStart = space.state();
	}

	/**
	 * A drag or a resize becomes a single step back, however far it went: ten pixels a frame
	 * for a second is a gesture, not a hundred edits.
	 */
	private void endGesture() {
		HudSpace space = gestureSpace;
		HudSpace.State start = gestureStart;
		// The gesture fields are cleared before recording, so a later release cannot record the
		// same gesture twice.
		gestureSpace = null;
		gestureStart = null;
		if (space != null && start != null) {
			record(space, start, space.state(), false);
		}
	}

	/**
	 * A discrete change, which undoes on its own.
	 */
	private void tracked(HudSpace space, boolean mergeable, Runnable change) {
		HudSpace.State before = space.state();
		change.run();
		record(space, before, space.state(), mergeable);
	}

	/**
	 * Arrow nudges and scroll scaling refuse overlaps: a change that would move a clear space
	 * into another is undone. Quick repeats merge into one undo step.
	 */
	private void nudged(HudSpace space, Runnable change) {
		tracked(space, true, () -> keepClear(space, change));
	}

	private void record(HudSpace space, HudSpace.State before, HudSpace.State after, boolean mergeable) {
		// A press with no movement, or a change refused by keepClear, leaves the state equal and
		// records nothing.
		if (before.equals(after)) {
			return;
		}
		// Any new change discards the redo history, even one that then merges.
		redoStack.clear();
		long now = System.currentTimeMillis();
		Change top = undoStack.peekFirst();
		// Merges only when both this change and the top entry are mergeable, they are on the same
		// space, and the window is still open. Undo, redo and any discrete change set the deadline
		// to 0, which closes the window.
		if (mergeable && top != null && top.mergeable() && top.space() == space && now < mergeDeadline) {
			// The same gesture again: the step back is where it started, the step forward is
			// where it is now.
			undoStack.pollFirst();
			undoStack.addFirst(new Change(space, top.before(), after, true));
		} else {
			undoStack.addFirst(new Change(space, before, after, mergeable));
			// The newest entry is at the head, so trimming from the tail drops the oldest steps
			// first and keeps at most MAX_HISTORY.
			while (undoStack.size() > MAX_HISTORY) {
				undoStack.pollLast();
			}
		}
		// A discrete change closes the open gesture too, so that the next nudge cannot merge
		// into something that was never part of it.
		mergeDeadline = mergeable ? now + MERGE_WINDOW_MS : 0L;
	}

	private void undo() {
		Change change = undoStack.pollFirst();
		if (change == null) {
			return;
		}
		// Undo and redo select the affected space, so its panel shows the change.
		change.space().restore(change.before());
		redoStack.addFirst(change);
		mergeDeadline = 0L;
		select(change.space());
	}

	private void redo() {
		Change change = redoStack.pollFirst();
		if (change == null) {
			return;
		}
		change.space().restore(change.after());
		undoStack.addFirst(change);
		mergeDeadline = 0L;
		select(change.space());
	}

	// ───── Collision ─────────────────────────────────────────────────────────────────────────

	private boolean blockedAt(HudSpace space, float x, float y) {
		// Overlap is tested at the clamped position. Spaces this one may overlap, and the space
		// itself, are ignored.
		float clampedX = space.clampX(x);
		float clampedY = space.clampY(y);
		for (HudSpace other : WalksyLib.getInstance().getHudSpaces().all()) {
			if (other != space && !space.mayOverlap(other)
				&& space.overlapsAt(clampedX, clampedY, other, clearance())) {
				return true;
			}
		}
		return false;
	}

	private float clearance() {
		// At uiScale 1 this is 2.5 px, the outline padding plus a half-pixel margin.
		return OUTLINE_PAD * uiScale + CLEARANCE_ROUNDING;
	}

	private boolean blocked(HudSpace space) {
		return blockedAt(space, space.screenX(), space.screenY());
	}

	private void keepClear(HudSpace space, Runnable change) {
		boolean wasBlocked = blocked(space);
		HudSpace.State before = space.state();
		change.run();
		// Only a space that was clear before the change is held to staying clear. One that already
		// overlapped can be changed freely, so it can still be taken out of the overlap.
		if (!wasBlocked && blocked(space)) {
			space.restore(before);
		}
	}

	/**
	 * Refuse an overlapping position in a way that slides up to it rather than snapping, so
	 * there is no dead zone in which the mod cannot be taken back where it came from.
	 */
	private void moveClear(HudSpace space, float x, float y) {
		if (!blockedAt(space, x, y)) {
			space.setScreenPosition(x, y);
			return;
		}
		float fromX = space.screenX();
		float fromY = space.screenY();
		if (blockedAt(space, fromX, fromY)) {
			// Already overlapping. Do not shove it further just because it was dragged.
			return;
		}
		// Try each axis separately, so that an obstacle in one direction does not freeze
		// movement the mod is otherwise entitled to make, then bisect towards the blocking move.
		float[][] paths = {{x, fromY}, {fromX, y}};
		float bestX = fromX;
		float bestY = fromY;
		float bestProgress = 0f;
		for (float[] path : paths) {
			float low = 0f;
			float high = 1f;
			if (!blockedAt(space, path[0], path[1])) {
				low = 1f;
			} else {
				// Ten halvings narrow the blocking point to 1/1024 of the attempted move; for a
				// 100 px move along one axis the space stops within about 0.1 px of the obstacle.
				// low always stays a fraction at which the space was clear.
				for (int i = 0; i < SLIDE_STEPS; i++) {
					float mid = (low + high) / 2f;
					if (blockedAt(space, fromX + (path[0] - fromX) * mid, fromY + (path[1] - fromY) * mid)) {
						high = mid;
					} else {
						low = mid;
					}
				}
			}
			float reachedX = fromX + (path[0] - fromX) * low;
			float reachedY = fromY + (path[1] - fromY) * low;
			// Progress is measured as distance travelled, and the axis that got further wins. If
			// neither got anywhere, the space stays put.
			float progress = Math.abs(reachedX - fromX) + Math.abs(reachedY - fromY);
			if (progress > bestProgress) {
				bestProgress = progress;
				bestX = reachedX;
				bestY = reachedY;
			}
		}
		if (bestProgress > 0f) {
			space.setScreenPosition(bestX, bestY);
		}
	}

	/**
	 * Topmost space under the pointer wins. Small elements are given a minimum grab size so
	 * that they stay reachable with the mouse.
	 */
	@Nullable
	private HudSpace at(double x, double y) {
		List<HudSpace> spaces = WalksyLib.getInstance().getHudSpaces().all();
		float minimum = MIN_GRAB * uiScale;
		// Spaces are drawn in list order, so walking backwards finds the topmost one first.
		for (int i = spaces.size() - 1; i >= 0; i--) {
			HudSpace space = spaces.get(i);
			float w = Math.max(minimum, space.width());
			float h = Math.max(minimum, space.height());
			// Centres the widened hit box on the space. A 6 px wide space with a 14 px minimum is
			// hit from 4 px left of its edge.
			float left = space.screenX() - (w - space.width()) / 2f;
			float top = space.screenY() - (h - space.height()) / 2f;
			if (x >= left && x < left + w && y >= top && y < top + h) {
				return space;
			}
		}
		return null;
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubleClick) {
		// While a popover is open, every click goes to it. A click outside it is consumed as well.
		if (popover.isOpen()) {
			if (popover.mouseClicked(event, doubleClick)) {
				pressTarget = PressTarget.POPOVER;
				return true;
			}
			// A click anywhere else is not also delivered underneath.
			pressTarget = PressTarget.NONE;
			return true;
		}
		pressTarget = PressTarget.NONE;
		boolean left = event.method_74245() == 0;
		// Presses in the panel return true even when no widget took them, so they never reach the
		// HUD underneath.
		if (inPanel(event.comp_4798(), event.comp_4799())) {
			if (left && inPanelHeader(event.comp_4798(), event.comp_4799())) {
				draggingPanel = true;
				panelGrabX = (float) event.comp_4798() - panelX;
				panelGrabY = (float) event.comp_4799() - panelY;
				return true;
			}
			pressTarget = PressTarget.WIDGETS;
			super.method_25402(event, doubleClick);
			return true;
		}
		if (left) {
			HudSpace handle = handleAt(event.comp_4798(), event.comp_4799());
			if (handle != null) {
				select(handle);
				beginGesture(handle);
				resizing = handle;
				resizeLeft = handle.screenX();
				resizeTop = handle.screenY();
				resizeStartScale = handle.scale();
				// The distance to the pointer, so that the scale follows the pointer relative to
				// wherever the handle was grabbed.
				resizeStartReach = Math.max(1f, (float) (event.comp_4798() - resizeLeft + event.comp_4799() - resizeTop));
				return true;
			}
			HudSpace hit = at(event.comp_4798(), event.comp_4799());
			if (hit != null) {
				select(hit);
				beginGesture(hit);
				dragging = hit;
				// at() widens small spaces to MIN_GRAB, so the press can land outside the real
				// box. Clamping keeps the grab point inside the box.
				grabOffsetX = Math.max(0f, Math.min(hit.width(), (float) event.comp_4798() - hit.screenX()));
				grabOffsetY = Math.max(0f, Math.min(hit.height(), (float) event.comp_4799() - hit.screenY()));
				return true;
			}
			// A left click on empty space clears the selection before the press goes on to the
			// screen.
			select(null);
		}
		return super.method_25402(event, doubleClick);
	}

	@Override
	public boolean method_25403(class_11909 event, double dragX, double dragY) {
		if (pressTarget == PressTarget.POPOVER) {
			return popover.mouseDragged(event, dragX, dragY);
		}
		if (draggingPanel) {
			// Stored in the static fields, so later panels in the session open at the same place.
			panelPosX = (float) event.comp_4798() - panelGrabX;
			panelPosY = (float) event.comp_4799() - panelGrabY;
			layoutPanel();
			return true;
		}
		if (resizing != null) {
			float reach = (float) (event.comp_4798() - resizeLeft + event.comp_4799() - resizeTop);
			HudSpace space = resizing;
			keepClear(space, () -> {
				// Scale is proportional to the current reach. A pointer pulled above or left of
				// the corner clamps the reach to 0 before it reaches resize.
				space.resize(resizeStartScale * Math.max(0f, reach) / resizeStartReach);
				// Pins the top-left corner where it was at press, so the space grows and shrinks
				// away from it.
				space.setScreenPosition(resizeLeft, resizeTop);
			});
			return true;
		}
		if (dragging != null) {
			moveClear(dragging, (float) event.comp_4798() - grabOffsetX, (float) event.comp_4799() - grabOffsetY);
			return true;
		}
		return super.method_25403(event, dragX, dragY);
	}

	@Override
	public boolean method_25406(class_11909 event) {
		// Cleared before dispatch, so a release always ends the press, whichever branch handles
		// it.
		PressTarget target = pressTarget;
		pressTarget = PressTarget.NONE;
		if (target == PressTarget.POPOVER) {
			return popover.mouseReleased(event);
		}
		// A panel drag has no gesture open, so endGesture records nothing for it.
		if (draggingPanel || dragging != null || resizing != null) {
			endGesture();
			draggingPanel = false;
			dragging = null;
			resizing = null;
			return true;
		}
		return super.method_25406(event);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (popover.isOpen()) {
			// Swallowed, so that scrolling across an open picker does not also scale whatever
			// sits under the panel.
			popover.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
			return true;
		}
		if (inPanel(mouseX, mouseY)) {
			// Scrolling over the panel goes to its widgets, not to the HUD underneath.
			return super.method_25401(mouseX, mouseY, scrollX, scrollY);
		}
		HudSpace hit = at(mouseX, mouseY);
		if (hit != null) {
			select(hit);
			// Scroll scaling goes through nudged, so a step that would create an overlap is
			// refused and quick repeats merge.
			nudged(hit, () -> hit.setScale(hit.scale() + (float) scrollY * hit.element().scaleStep()));
			return true;
		}
		return super.method_25401(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean method_25404(class_11908 event) {
		KeybindOptionWidget capturing = KeybindOptionWidget.capturing();
		if (capturing != null) {
			// Has to go first, so that the key being captured is not also handled by the editor.
			return capturing.method_25404(event);
		}
		if (popover.isOpen()) {
			return popover.keyPressed(event);
		}
		// Ctrl+Z undoes, Ctrl+Shift+Z redoes.
		if (event.method_74238() && event.comp_4795() == 90) {
			// A gesture in flight owns the pointer: stepping the space back, or forward again,
			// underneath it would move something out from under the drag.
			if (dragging == null && resizing == null) {
				if (event.method_74239()) {
					redo();
				} else {
					undo();
				}
			}
			// Consumed even while a drag or resize is in flight, so the Z key is never passed on.
			return true;
		}
		if (selected != null) {
			// Holding the modifier steps 5 px instead of 0.5 px.
			float step = event.method_74239() ? NUDGE_FAST : NUDGE;
			// Arrow keys: right, left, down, up.
			switch (event.comp_4795()) {
				case 262 -> {
					nudged(selected, () -> selected.nudge(step, 0f));
					return true;
				}
				case 263 -> {
					nudged(selected, () -> selected.nudge(-step, 0f));
					return true;
				}
				case 264 -> {
					nudged(selected, () -> selected.nudge(0f, step));
					return true;
				}
				case 265 -> {
					nudged(selected, () -> selected.nudge(0f, -step));
					return true;
				}
				default -> {
				}
			}
		}
		return super.method_25404(event);
	}

	@Override
	public boolean method_25400(class_11905 event) {
		if (popover.isOpen()) {
			return popover.charTyped(event);
		}
		return super.method_25400(event);
	}

	/**
	 * Remembers where a press went, so its drag and release go to the same place.
	 */
	private enum PressTarget { NONE, POPOVER, WIDGETS }

	/**
	 * One undo step: the space and its states on each side. mergeable marks an entry that later
	 * quick changes may fold into.
	 */
	private record Change(HudSpace space, HudSpace.State before, HudSpace.State after, boolean mergeable) {
	}
}
