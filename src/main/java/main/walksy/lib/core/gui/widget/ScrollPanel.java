package main.walksy.lib.core.gui.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.platform.WLInput;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.TextQueueMark;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_339;

/**
 * A vertically scrolling column of widgets separated by fixed gaps, with a slim scrollbar on
 * the right.
 *
 * <p>Children outside the visible band are not drawn, rows passing the top edge dissolve under
 * a glass wash, and scrolling glides toward its target over several frames. Scroll state can
 * ride across a rebuild via {@link #carryScroll}, and keyed children are parked by
 * {@link #clear} and claimed again by {@link #addChild(int, Object, ChildFactory)}, so widgets
 * whose state lives on them survive a rebuild.
 */
public class ScrollPanel extends WLWidget {
	/** Scroll distance for one mouse-wheel notch, in logical pixels. */
	private static final float WHEEL_STEP = 30f;

	/** Speed handed to the scroll glide each frame. */
	private static final float SCROLL_SPEED = 14f;

	/**
	 * How close — in logical pixels — the target must be to the bottom for the view to count
	 * as "following the end": a sliver of slop so rounding never flickers it.
	 */
	private static final float BOTTOM_SLOP = 2f;

	/** Exponent of the top-edge dissolve curve. */
	private static final float TOP_FADE_CURVE = 0.55f;

	/** The top-edge fade's blur layer. */
	private static final int EDGE_LAYER = 16;

	/** The scrollbar's width, in logical pixels. */
	private static final float SCROLLBAR_WIDTH = 2.5f;

	/**
	 * How far left and right of the thumb a press still grabs it, in logical pixels — a slim
	 * bar is hard to hit precisely.
	 */
	private static final float THUMB_HIT_SLOP = 3f;

	/** Width reserved beside the scrollbar, in logical pixels; children are narrower by this plus the bar. */
	private static final int SCROLLBAR_GUTTER = 6;

	/** The smallest the scrollbar thumb may shrink, in logical pixels — big lists keep a grabbable handle. */
	private static final int MIN_THUMB_HEIGHT = 16;

	/** Source of the per-panel fade keys for the top-edge glass. */
	private static final AtomicLong FADE_KEYS = new AtomicLong(0x5c401);

	/**
	 * Each panel draws a distinct key, so the top-edge glass of separate panels never shares a
	 * fade key.
	 */
	private final long edgeFadeKey = FADE_KEYS.incrementAndGet();

	/**
	 * The absolute y of the fade line, or {@link Integer#MIN_VALUE} for the panel's own top.
	 * It never sits below the panel's top.
	 */
	private int topEdgeY = Integer.MIN_VALUE;

	/** The live children. Order is render order; rows lay out top-to-bottom in the same order. */
	private final List<class_339> children = new ArrayList<>();

	/**
	 * Optional widget that scrolls with the rows at content y = 0; it is drawn and hit-tested
	 * before them. Null for plain lists.
	 */
	private class_339 header;

	/** Per-child recycling key, parallel to {@code children} (null for un-recycled rows). */
	private final List<Object> keys = new ArrayList<>();

	/** Parallel to {@code children}: each item's top in content space, before scrolling. */
	private final List<Integer> logicalY = new ArrayList<>();

	/** Parallel to {@code children}: the gap left above each child. */
	private final List<Integer> gaps = new ArrayList<>();

	/** Last build's keyed children, parked under their {@link #keys} for {@link #claim}. */
	private final Map<Object, class_339> recycled = new HashMap<>();

	/** The focused child at the time of parking, or null — it takes focus again if claimed. */
	private class_339 recycledFocus;

	/**
	 * This is the bottom of the last row in content space, top inset included, and 0 when empty.
	 * The bottom inset is added only in maxScroll.
	 */
	private int contentHeight;

	/** Current scroll offset in pixels; 0 = top. */
	private float scrollY;

	/** Where the scroll glides toward — equal to {@link #scrollY} once settled. */
	private float scrollTarget;

	/** A pending one-shot scroll carry over from the panel this one replaces; applied in the first extract. */
	private boolean carryPending;

	/** The carried offset. */
	private float carriedScrollY;

	/** The carried glide target, so an in-flight wheel scroll keeps gliding across the rebuild. */
	private float carriedScrollTarget;

	/** Eases {@link #scrollY} toward {@link #scrollTarget}. */
	private final ScrollGlide glide = new ScrollGlide();

	/** True while the scrollbar thumb is actively following a drag. */
	private boolean draggingThumb;

	/** Distance from the press to the thumb top, kept for the rest of the drag. */
	private float thumbDragGrabOffset;

	/** The child hit by the last press; it receives drags, releases and key input. */
	private class_339 focusedChild;

	/** One-shot work run at the start of the next extract. */
	private Runnable deferred;

	/**
	 * Staleness watchdog: when {@code staleWhen} is true at the start of a frame,
	 * {@code staleRebuild} runs before anything is painted. One-shot.
	 */
	private BooleanSupplier staleWhen;

	/** Rebuilds the panel when {@link #staleWhen} is true — see {@link #rebuildWhenStale}. */
	private Runnable staleRebuild;

	/** Blank space above the first row. 0 by default. */
	private int contentInsetTop;

	/** Extra scroll range below the last row. 0 by default. */
	private int contentInsetBottom;

	/** When it matches the pointer, children see an off-panel pointer instead. */
	private BiPredicate<Integer, Integer> pointerOccluder;

	/** Vertical track inset from the panel's top and bottom, already scaled. */
	private float scrollbarEndInset;

	/** Horizontal track shift past the panel's right edge, already scaled; positive pushes the bar out. */
	private float scrollbarRightShift;

	private static float uiScale() {
		return WLScreen.uiScaleFactor();
	}

	@FunctionalInterface
	public interface ChildFactory<T extends class_339> {
		/**
		 * This receives the panel's x, the panel's top plus the row's content-space y with no
		 * scroll applied, and contentWidth().
		 */
		T create(int localX, int localY, int width);
	}

	/**
	 * A panel child whose height follows its content: it re-measures itself when a rebuild
	 * claims it again, before the panel steps the rows below it.
	 */
	@FunctionalInterface
	public interface Revalidating {
		void revalidateSize();
	}

	/**
	 * A child that may swallow clicks before the panel's focused-child routing; an unhandled
	 * click falls through to the normal routing.
	 */
	public interface ClickInterceptor {
		boolean interceptClick(class_11909 click);

		/** Swallow the matching release too, so it can't reach a different child than its press did. */
		default boolean interceptRelease(class_11909 click) {
			return false;
		}
	}

	/** A child that is told the panel's fade band each frame, in its own drawing space. */
	public interface PositionalFade {
		void setFadeBand(float topY, float height);
	}

	/**
	 * A child that paints taller than its slot, so the panel culls and fades it by its real
	 * bottom instead of its slot.
	 */
	public interface ExtendedPaint {
		float paintBottom();

		/** The alpha the child's own slot would get this frame. */
		void setHeaderAlpha(float alpha);

		/** The panel's fade band this frame, in the child's drawing space. */
		void setDissolveBand(float topY, float height);
	}

	public ScrollPanel(int absoluteX, int absoluteY, int width, int height) {
		super(absoluteX, absoluteY, width, height);
	}

	/**
	 * Only x is pushed into the children. Their y, and the header's, are re-derived from the panel
	 * top by syncChildPositions at the next press or frame.
	 */
	public void moveTo(int x, int y) {
		int dx = x - method_46426();
		method_46421(x);
		method_46419(y);
		if (dx != 0) {

			for (class_339 c : children) c.method_46421(c.method_46426() + dx);
			if (header != null) header.method_46421(header.method_46426() + dx);
		}
	}

	/**
	 * Sets a widget that scrolls with the panel's content, positioned at content y = 0. It is
	 * sized by the caller; the rows paint after it.
	 */
	public void setHeader(class_339 header) {
		this.header = header;
		if (header != null) {
			header.method_46421(method_46426());
			// This uses the same rounded scroll as syncChildPositions, so the header lines up with
			// the rows before the next frame.
			header.method_46419(method_46427() - Math.round(scrollY));
		}
	}

	/** The panel's top edge in screen y — where content is clipped and starts to fade. */
	public int viewTop() {
		return edgeTop();
	}

	/** Glides the scroll to {@code offset} (content-space pixels), clamped to the scroll range. */
	public void scrollTo(float offset) {
		// Only the target moves; extract glides the offset. The clamp uses the current content, so
		// later growth does not raise it.
		scrollTarget = clampScroll(offset);
	}

	/** Inserts a blank band of {@code px} above the first row. Re-lays out immediately. */
	public void setContentInsetTop(int px) {
		contentInsetTop = Math.max(0, px);
		relayout();
	}

	/** Allows {@code px} of extra scroll past the last row. */
	public void setContentInsetBottom(int px) {
		contentInsetBottom = Math.max(0, px);
		// The target is not clamped here; extract clamps it at the start of the next frame.
		scrollY = clampScroll(scrollY);
	}

	/**
	 * Lets an owner keep pointer hover away from the children where an overlay sits above this
	 * panel: under a hit they see a synthetic off-panel pointer.
	 */
	public void setPointerOccluder(BiPredicate<Integer, Integer> occluder) {
		this.pointerOccluder = occluder;
	}

	/** Live scroll offset in pixels, 0 at the top. */
	public float scrollOffset() {
		return scrollY;
	}

	/**
	 * Styles the scrollbar: vertical inset (logical px) from the panel's top/bottom edges, and
	 * a horizontal shift (logical px) off the panel's right edge — positive pushes the bar out,
	 * negative pulls it in.
	 */
	public void setScrollbarInsets(float endInset, float rightShift) {
		// Both values are stored already scaled, so a later UI scale change applies only once this
		// is called again.
		this.scrollbarEndInset = Math.max(0f, endInset) * uiScale();
		this.scrollbarRightShift = rightShift * uiScale();
	}

	private float barWidth() {
		return SCROLLBAR_WIDTH * uiScale();
	}

	/** Right x of the thumb track = the panel's right edge + the configured horizontal shift. */
	private float trackX1() {
		return method_46426() + method_25368() + scrollbarRightShift;
	}

	private float trackX0() {
		return trackX1() - barWidth();
	}

	/** Top y of the thumb track = the panel's top edge + the configured vertical inset. */
	private float trackTopY() {
		return method_46427() + scrollbarEndInset;
	}

	/** Usable scrollbar track length = the panel height minus both endpoint insets. */
	private float trackLen() {
		// The track is at least 1 pixel long, so insets larger than the panel still leave a track.
		return Math.max(1f, method_25364() - scrollbarEndInset * 2f);
	}

	/**
	 * Appends a child below the previous one at width {@link #contentWidth()}.
	 *
	 * @param gapBefore blank band left above this item (ignored for the first one)
	 */
	public <T extends class_339> T addChild(int gapBefore, ChildFactory<T> factory) {
		return addChild(gapBefore, null, factory);
	}

	/**
	 * {@link #addChild} with a stable key: a parked instance under the same key with the same
	 * width is {@link #claim claimed} instead of rebuilt, so state that lives on the widget
	 * survives the rebuild. {@code null} keys always build fresh.
	 */
	public <T extends class_339> T addChild(int gapBefore, Object key, ChildFactory<T> factory) {
		// The first row ignores its gap and starts at the top inset. Example: inset 8 and a first
		// row 20 high give y = 8 and contentHeight 28. A second row with gap 4 then starts at 32.
		int gap = children.isEmpty() ? 0 : gapBefore;
		int y = (children.isEmpty() ? contentInsetTop : contentHeight) + gap;
		T child = claim(key, y, factory);
		children.add(child);
		keys.add(key);
		logicalY.add(y);
		gaps.add(gap);
		// contentHeight is always the bottom of the last row in content space.
		contentHeight = y + child.method_25364();
		return child;
	}

	/**
	 * Re-mounts the keyed child parked by the previous {@link #clear} when its width still
	 * matches, else builds fresh.
	 */
	private <T extends class_339> T claim(Object key, int y, ChildFactory<T> factory) {
		// Removing the entry means a key is claimed at most once per build. A second child with
		// the same key in one build is built fresh.
		class_339 kept = key == null ? null : recycled.remove(key);
		// A change in panel width or UI scale changes contentWidth, so every parked child is
		// rebuilt rather than reused at a stale width.
		if (kept != null && kept.method_25368() == contentWidth()) {
			kept.method_46421(method_46426());
			kept.method_46419(method_46427() + y);
			if (kept == recycledFocus) focusedChild = kept;
			// The panel steps rows from measured heights, so a row whose height follows its
			// content must re-measure before the rows below it are placed.
			if (kept instanceof Revalidating v) {
				v.revalidateSize();
			}
			return (T) kept;
		}
		// A parked child that no longer fits is unfocused and dropped here. The factory's fresh
		// instance takes its place.
		if (kept != null) kept.method_25365(false);
		return factory.create(method_46426(), method_46427() + y, contentWidth());
	}

	/** The width children are built at: the panel width minus the scrollbar gutter and bar. */
	public int contentWidth() {
		// Example: width 200 at scale 1 gives 200 - 8.5 = 191.5, rounded to 192. The result is
		// never below 1.
		return Math.max(1, Math.round(method_25368() - (SCROLLBAR_GUTTER + SCROLLBAR_WIDTH) * uiScale()));
	}

	/** Height of the laid-out content, including the top inset. */
	public int contentHeight() {
		return contentHeight;
	}

	/**
	 * Re-steps the rows from the children's current heights and recorded gaps. Scroll is
	 * clamped to the new range, and a view that was following the end keeps following it.
	 */
	public void relayout() {
		// Both are taken before re-stepping, so followGrowth can tell whether the range grew.
		boolean following = atBottom();
		float maxBefore = maxScroll();
		int y = contentInsetTop;
		for (int i = 0; i < children.size(); i++) {
			y += gaps.get(i);
			logicalY.set(i, y);
			y += children.get(i).method_25364();
		}
		contentHeight = y;
		// Only the offset is clamped here. The target is clamped at the start of the next extract.
		scrollY = clampScroll(scrollY);
		followGrowth(following, maxBefore);
	}

	/**
	 * Marks this panel as the one replacing {@code previous}, so its scroll offset and glide
	 * target carry into this one — {@link #extract} applies them in its first frame.
	 */
	public void carryScroll(ScrollPanel previous) {
		if (previous == null) return;
		carryPending = true;
		carriedScrollY = previous.scrollY;
		carriedScrollTarget = previous.scrollTarget;
	}

	/** Schedules one-shot work for the start of the next extract, replacing any pending one. */
	public void defer(Runnable action) {
		this.deferred = action;
	}

	/**
	 * Arms a one-shot staleness watchdog: at the start of a frame, if {@code stale} is true the
	 * panel runs {@code rebuild} before painting, keeping its scroll position.
	 */
	public void rebuildWhenStale(BooleanSupplier stale, Runnable rebuild) {
		this.staleWhen = stale;
		this.staleRebuild = rebuild;
	}

	/**
	 * Runs the armed rebuild when the watchdog reports stale, then restores the scroll offset
	 * and target, clamped to the rebuilt content.
	 */
	private void revalidate() {
		BooleanSupplier stale = this.staleWhen;
		Runnable rebuild = this.staleRebuild;
		// The rebuild runs only when both the predicate and the rebuild are armed and the
		// predicate reports stale.
		if (stale != null && rebuild != null && stale.getAsBoolean()) {
			// One-shot: the owner re-arms it for the next build.
			this.staleWhen = null;
			this.staleRebuild = null;
			// The rebuild clears the panel, so both scroll fields are restored afterwards.
			float restoreOffset = this.scrollY;
			float restoreTarget = this.scrollTarget;
			boolean following = atBottom();
			float maxBefore = maxScroll();
			rebuild.run();
			// Deferred work queued during the rebuild runs now, so the restored offset is clamped
			// against the finished content rather than a half-built list.
			flushDeferred();
			this.scrollY = clampScroll(restoreOffset);
			this.scrollTarget = clampScroll(restoreTarget);
			followGrowth(following, maxBefore);
		}
	}

	/**
	 * Removes every child for a fresh build. Keyed children are parked for the next build's
	 * {@link #claim}; whatever the build before left unclaimed is dropped. Scroll resets to the
	 * top.
	 */
	public void clear() {
		// Parked children left over from the build before are released first, so at most one
		// build's worth is ever parked.
		dropRecycled();
		for (int i = 0; i < children.size(); i++) {
			Object key = keys.get(i);
			if (key != null) recycled.put(key, children.get(i));
		}
		// This is read before focusedChild is nulled, so claim can hand focus back to the same
		// instance.
		recycledFocus = focusedChild;
		children.clear();
		keys.clear();
		logicalY.clear();
		gaps.clear();
		contentHeight = 0;
		// The offset resets here. revalidate saves it before the rebuild calls clear and restores
		// it afterwards.
		scrollY = 0f;
		scrollTarget = 0f;
		focusedChild = null;
		draggingThumb = false;
	}

	/** Unfocuses and forgets the parked children that were not claimed. */
	private void dropRecycled() {
		for (class_339 abandoned : recycled.values()) abandoned.method_25365(false);
		recycled.clear();
		recycledFocus = null;
	}

	/** Runs and clears one-shot deferred work immediately. */
	private void flushDeferred() {
		Runnable run = this.deferred;
		if (run == null) return;
		this.deferred = null;
		run.run();
	}

	public List<class_339> children() {
		return this.children;
	}

	/** Draws the glass wash over the band between the fade line and the panel's top. */
	private void extractTopEdge(WLGraphics2D graphics, float alpha) {
		if (alpha <= 0.001f || edgeBand() <= 0f) return;
		float band = edgeBand();
		if (band < 1f) return;
		graphics.glass()
            .dimensions(method_46426(), edgeTop(), method_25368(), band)
            .cornerRadius(0f)
            .style(new GlassStyle()
                .fadeKey(edgeFadeKey)
                .layer(EDGE_LAYER)
                .blurRadius(10)
                .blurFalloff(true)
                .tint(0xFFFFFF, 0f)
                .refractionStrength(0f)
                .refractionThickness(0f)
                .refractionFactor(1f)
                .refractionDispersion(0f)
                .fresnelRange(0f)
                .fresnelHardness(0f)
                .fresnelFactor(0f)
                .glareRange(0f)
                .glareHardness(0f)
                .edgeDarken(0f)
                .brightEdge(0f)
                .rimLight(Theme.get().rimLightColor(), 0f)
                // A wash, not a glass surface: no shadow.
                .shadow(0f, 0f, 0f, 0f)
                .shadowColor(Theme.get().shadowColor(), 0f)
                .scaled(uiScale())
                .opacity(alpha))
            .extract();
	}

	/** Sets the absolute y of the fade line; {@link Integer#MIN_VALUE} uses the panel's own top. */
	public void setTopEdge(int absoluteY) {
		topEdgeY = absoluteY;
	}

	/** The fade alpha for a point at {@code y} in a band starting at {@code bandTop}. */
	public static float fadeAt(float y, float bandTop, float bandHeight) {
		return dissolve(y - bandTop, bandHeight);
	}

	/**
	 * The fade curve: 0 at the band's top, 1 at its bottom and below, eased by
	 * {@link #TOP_FADE_CURVE} in between. An empty band never fades.
	 */
	private static float dissolve(float leaving, float fadeBand) {
		// An empty or negative band gives t = 1, so no fade. Example: band 20, 5 px in gives t =
		// 0.25 and alpha about 0.47. Points above the band top give 0.
		float t = fadeBand <= 0f ? 1f : Math.max(0f, Math.min(1f, leaving / fadeBand));
		return t >= 1f ? 1f : (float) Math.pow(t, TOP_FADE_CURVE);
	}

	private float edgeBand() {
		// The band is 0 when no fade line is set, because edgeTop is then the panel's top.
		return Math.max(0f, method_46427() - edgeTop());
	}

	/** The real top of the fading band — the fade line, never below the panel's top. */
	private int edgeTop() {
		return topEdgeY == Integer.MIN_VALUE
			? method_46427()
			: Math.min(topEdgeY, method_46427());
	}

	private void extractScrollbar(WLGraphics2D graphics, int mouseX, int mouseY) {
		float max = maxScroll();
		// Content that overflows by half a pixel or less shows no scrollbar.
		if (max <= 0.5f) return;

		float x0 = trackX0();
		float x1 = trackX1();
		float trackTop = trackTopY();
		float trackBottom = trackTop + trackLen();
		float r = barWidth() / 2f;

		// Quiet track groove so the thumb has a lane.
		int track = ColorUtils.withAlpha(Theme.get().separator(), 0.45f);
		graphics.fillRoundedGradient(x0, trackTop, x1, trackBottom, track, track, track, track, r);

		float thumbHeight = thumbHeight();
		float thumbTop = thumbTop();
		WLRenderSystem.cursors().requestIf(draggingThumb || isOverThumb(mouseX, mouseY), Cursors.Cursor.RESIZE_NS);
		// The thumb takes the theme's secondary-label gray.
		int thumb = Theme.get().secondaryLabel();
		graphics.fillRoundedGradient(x0, thumbTop, x1, thumbTop + thumbHeight, thumb, thumb, thumb, thumb, r);
	}

	private float thumbHeight() {
		// The ratio is panel height over content plus panel height. Example: height 100 and
		// content 300 give 0.25, a 25 px thumb on a 100 px track. It never goes below
		// MIN_THUMB_HEIGHT scaled.
		float total = contentHeight + method_25364();
		float ratio = total <= 0 ? 1.0f : method_25364() / total;
		return Math.max(MIN_THUMB_HEIGHT * uiScale(), trackLen() * ratio);
	}

	private float thumbTop() {
		float max = maxScroll();
		float travel = Math.max(0f, trackLen() - thumbHeight());
		// t is capped at 1, so a stale offset above the range cannot push the thumb off the track.
		float t = max <= 0 ? 0 : Math.min(1.0f, scrollY / max);
		return trackTopY() + travel * t;
	}

	/** True while the pointer is over (or a small slop beside) the scrollbar thumb. */
	private boolean isOverThumb(double mouseX, double mouseY) {
		if (maxScroll() <= 0.5f) return false;
		float thumbTop = thumbTop();
		float thumbBottom = thumbTop + thumbHeight();
		float slop = THUMB_HIT_SLOP * uiScale();
		return mouseX >= trackX0() - slop && mouseX < trackX1() + slop && mouseY >= thumbTop && mouseY < thumbBottom;
	}

	@Override
	public boolean method_25405(double x, double y) {
		// The thumb hit zone extends slightly beyond the panel's right edge so the slim bar
		// is actually grabbable.
		return super.method_25405(x, y) || (field_22763 && field_22764 && isOverThumb(x, y));
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Children are placed from the live scroll first, because a drag may have moved scrollY
		// since the last frame.
		syncChildPositions();
		// The thumb wins over children, since its slop can reach into the gutter beside them.
		if (isOverThumb(click.comp_4798(), click.comp_4799())) {
			draggingThumb = true;
			// Keeping the grab point stops the thumb from jumping its top to the pointer.
			thumbDragGrabOffset = (float) click.comp_4799() - thumbTop();
			return true;
		}

		// Keep using the child hit by the original press for the rest of the stream.
		// This lets controls like sliders continue tracking if the view scrolls them
		// out from under the pointer while dragging.
		class_339 clicked = childAt(click.comp_4798(), click.comp_4799());
		if (clicked != null) {
			setFocusedChild(clicked);
			if (clicked instanceof ClickInterceptor interceptor && interceptor.interceptClick(click)) {
				return true;
			}
			return WLInput.mouseClicked(clicked, click, doubled);
		}
		// A press on empty space drops focus, so keys and drags go nowhere.
		setFocusedChild(null);
		return false;
	}

	/** The first child whose bounds contain the point, or null: the header first, then the rows in order. */
	private class_339 childAt(double mouseX, double mouseY) {
		// Outside the panel nothing is under the point, not even a row scrolled out of view.
		if (!method_25405(mouseX, mouseY)) return null;
		if (header != null && header.method_25405(mouseX, mouseY)) return header;
		for (class_339 child : children) {
			if (child.method_25405(mouseX, mouseY)) return child;
		}
		return null;
	}

	@Override
	public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
		if (draggingThumb) {
			float travel = trackLen() - thumbHeight();
			// This inverts thumbTop. Example: travel 75, thumb top 37.5 px below the track top
			// gives t = 0.5, so scroll is half of maxScroll.
			float t = travel <= 0 ? 0 : ((float) click.comp_4799() - thumbDragGrabOffset - trackTopY()) / travel;
			scrollY = clampScroll(t * maxScroll());
			// The target matches the offset, so the glide does not pull the view back after
			// release.
			scrollTarget = scrollY;
			return true;
		}
		if (focusedChild != null) {
			return WLInput.mouseDragged(focusedChild, click, deltaX, deltaY);
		}
		return false;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		// Any release ends a thumb drag, even one the focused child then handles.
		draggingThumb = false;
		if (focusedChild instanceof ClickInterceptor interceptor && interceptor.interceptRelease(click)) {
			return true;
		}
		if (focusedChild != null) {
			return WLInput.mouseReleased(focusedChild, click);
		}
		return false;
	}

	/**
	 * Wheel scroll: nudges the target, and the glide in {@link #extract} eases the offset
	 * toward it; rapid notches stack into the target.
	 */
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (!method_25405(mouseX, mouseY)) return false;
		// Inside this method the parameter scrollY shadows the field, so this reads the wheel
		// delta, not the offset. A positive delta lowers the target, and notches add onto the
		// target rather than the offset, so fast notches stack.
		scrollTarget = clampScroll(scrollTarget - (float) scrollY * WHEEL_STEP * uiScale());
		return true;
	}

	@Override
	public boolean method_25404(class_11908 input) {
		return focusedChild != null && WLInput.keyPressed(focusedChild, input);
	}

	@Override
	public boolean method_25400(class_11905 input) {
		return focusedChild != null && WLInput.charTyped(focusedChild, input);
	}

	/** The largest scroll offset: content plus bottom inset past the panel height, never below 0. */
	private float maxScroll() {
		return Math.max(0f, contentHeight + contentInsetBottom - method_25364());
	}

	/** True when the scroll target rests at (or near) the bottom. */
	private boolean atBottom() {
		float max = maxScroll();
		// Content that fits the panel never counts as following. The slop scales with the UI.
		return max > 0f && scrollTarget >= max - BOTTOM_SLOP * uiScale();
	}

	/** A view that was following the end advances to the new bottom when the content grew. */
	private void followGrowth(boolean following, float maxScrollBefore) {
		if (following && maxScroll() > maxScrollBefore) scrollTarget = maxScroll();
	}

	/** Pins a value to the scroll range, 0 to {@link #maxScroll}. */
	private float clampScroll(float target) {
		return Math.max(0f, Math.min(target, maxScroll()));
	}

	/** Positions every child, the header included, from its content-space slot and the current scroll. */
	private void syncChildPositions() {
		int scroll = Math.round(scrollY);
		for (int i = 0; i < children.size(); i++) {
			children.get(i).method_46419(method_46427() + logicalY.get(i) - scroll);
		}
		if (header != null) header.method_46419(method_46427() - scroll);
	}

	/** Moves focus between panel children: the old child drops focus, the new one takes it. */
	private void setFocusedChild(class_339 next) {
		if (focusedChild == next) return;
		if (focusedChild != null) focusedChild.method_25365(false);
		focusedChild = next;
		if (next != null) next.method_25365(true);
	}

	@Override
	protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
		// The order matters here. Deferred work runs first, then the stale rebuild, then a pending
		// carry, which overrides whatever the rebuild restored. Everything is clamped and glided
		// only after that, against the final content.
		flushDeferred();
		revalidate();
		if (carryPending) {
			carryPending = false;
			scrollY = Math.max(0f, carriedScrollY);
			scrollTarget = carriedScrollTarget;
		}
		// This is clamped every frame, so shrinking content pulls the target back into range.
		scrollTarget = clampScroll(scrollTarget);
		// The glide is suspended while the thumb is held.
		scrollY = draggingThumb ? clampScroll(scrollY) : Math.max(0f, scrollY);
		if (!draggingThumb && scrollY != scrollTarget) {
			scrollY = glide.step(scrollY, scrollTarget, SCROLL_SPEED, WLRenderSystem.frameDeltaSeconds());
		}
		syncChildPositions();

		int clipLeft = method_46426();
		int clipRight = method_46426() + method_25368();
		int clipBottom = method_46427() + method_25364();
		// The content clip reaches up to the fade line, so rows scrolled behind the panel's
		// top dissolve there instead of being cut at the top.
		int clipTop = edgeTop();
		graphics.enableScissor(clipLeft, clipTop, clipRight, clipBottom);
		graphics.pose().pushMatrix();
		// Pixel-snap the scrolled-content translation so rows don't land at sub-pixel offsets;
		// the scroll itself stays fractional.
		float scrollOffset = Math.round(scrollY) - scrollY;
		float poseShift = DevicePixels.snapY(scrollOffset, graphics.pose());
		graphics.pose().translate(0.0f, poseShift);
		float alpha = getAlpha();
		float fadeBand = edgeBand();
		// Under an occluding overlay the children get an off-panel pointer, so none of them
		// shows hover.
		boolean underPointerOccluder = pointerOccluder != null && pointerOccluder.test(mouseX, mouseY);
		// -10 000 lies outside any child, so none of them reports hover.
		int childMouseX = underPointerOccluder ? -10_000 : mouseX;
		int childMouseY = underPointerOccluder ? -10_000 : mouseY;
		// The header and every row paint into the content stratum.
		TextQueueMark marksContent = WLRenderSystem.textMark();
		WLRenderSystem.contentStratum().begin();
		try {
			// A header that was culled or fully faded gets alpha 0, so nothing reading its alpha
			// sees a stale value.
			if (header != null && !extractChild(graphics, header, clipTop, clipBottom, fadeBand, poseShift, alpha, childMouseX, childMouseY, partialTick)) {
				// A header that did not paint is left fully transparent.
				header.method_25350(0f);
			}
			for (class_339 child : children) {
				extractChild(graphics, child, clipTop, clipBottom, fadeBand, poseShift, alpha, childMouseX, childMouseY, partialTick);
			}
		} finally {
			// Close the stratum even when a child throws.
			WLRenderSystem.contentStratum().end();
			WLRenderSystem.markContentText(marksContent);
			graphics.pose().popMatrix();
		}
		// The edge wash draws after the scissor is lifted, because it covers the band above the
		// panel's top.
		graphics.disableScissor();
		extractTopEdge(graphics, alpha);
		// The scrollbar draws after the content and the edge wash.
		WLRenderSystem.contentStratum().begin();
		try {
			extractScrollbar(graphics, mouseX, mouseY);
		} finally {
			WLRenderSystem.contentStratum().end();
		}
	}

	/** Paints one child if it overlaps the viewport at all, faded near the top edge; returns whether it painted. */
	private boolean extractChild(
		WLGraphics2D graphics, class_339 child,
		int clipTop, int clipBottom, float fadeBand, float poseShift, float alpha,
		int childMouseX, int childMouseY, float partialTick
	) {
		// Cull against the child's own paint span, fade against its center.
		ExtendedPaint tall = child instanceof ExtendedPaint e ? e : null;
		float paintBottom = tall != null ? tall.paintBottom() : child.method_46427() + child.method_25364();
		// Culling uses the fade line, not the panel top, so rows inside the dissolve band still
		// paint.
		if (paintBottom < clipTop || child.method_46427() > clipBottom) return false;
		float center = child.method_46427() + child.method_25364() / 2f;
		float ownFade = dissolve(center - clipTop, fadeBand);
		float fade = ownFade;
		if (child instanceof PositionalFade positional) {
			fade = dissolve(paintBottom - clipTop, fadeBand);
			// The band is handed over minus poseShift, because the child paints under the
			// translated pose. This puts it in the child's drawing space.
			positional.setFadeBand(clipTop - poseShift, fadeBand);
		}
		if (tall != null) {
			// A tall child fades by its paint bottom; its own slot gets the center-based alpha.
			fade = dissolve(paintBottom - clipTop, fadeBand);
			tall.setHeaderAlpha(alpha * ownFade);
			tall.setDissolveBand(clipTop - poseShift, fadeBand);
		}
		// A fully faded child is skipped and reports that it did not paint.
		if (fade <= 0f) return false;
		child.method_25350(alpha * fade);
		graphics.widget(child, childMouseX, childMouseY, partialTick);
		return true;
	}
}
