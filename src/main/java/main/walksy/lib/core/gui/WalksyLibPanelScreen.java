package main.walksy.lib.core.gui;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.config.option.Category;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.gui.widget.options.ModUpdateBanner;
import main.walksy.lib.core.gui.widget.options.UpdateHeroWidget;
import main.walksy.lib.core.gui.widget.options.EmptyStateWidget;
import main.walksy.lib.core.gui.widget.options.OptionWidgetFactory;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.category.CategoryOverflowButton;
import main.walksy.lib.core.gui.widget.options.category.CategorySidebarWidget;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.hud.HudEditScreen;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.mods.remote.ModUpdate;
import main.walksy.lib.core.mods.remote.ModrinthApi;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * The library's settings panel: the list of mods it serves, or one mod's page of options, on a glass panel
 * that grows out of the rect it was opened from. Closing it saves every config.
 */
public final class WalksyLibPanelScreen extends WLScreen {
    private static final float REVEAL_SPEED = 12f;
    private static final int HEADER = 30;
    private static final int INSET = 10;
    private static final int ROW_GAP = 4;
    private static final int CARD_LAYER = 5;
    /** The tallest a category list gets before it scrolls. */
    private static final int LIST_HEIGHT = 140;

    private final LiquidRect origin;
    private final GlassStyle originStyle;
    private final PopoverHost popover = new PopoverHost();
    /** Opened on all mods: the page has a way back to the list. */
    private boolean allMods;
    private @Nullable Mod mod;
    private @Nullable Category category;
    private @Nullable ScrollPanel page;
    private @Nullable WLButton back;
    private @Nullable WLWidget shortcut;
    private @Nullable WLButton editHud;
    /** The shown mod's update page, listed first among its pages while there is an update. */
    private final Category updatePage = new Category("Update");
    private @Nullable CategorySidebarWidget sidebar;
    private @Nullable CategoryOverflowButton overflow;
    private float reveal;
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public WalksyLibPanelScreen(@Nullable class_437 parent, String title, LiquidRect origin, GlassStyle style) {
        super(parent, title);
        this.origin = origin;
        this.originStyle = style;
    }

    public static GlassStyle panelStyle() {
        return new GlassStyle().layer(4).tint(0x1C1C1E, 0.82f).blurRadius(20).edgeDarken(0.1f).brightEdge(0.3f);
    }

    public static GlassStyle floatingChromeStyle() {
        return new GlassStyle().layer(19).blurRadius(12).brightEdge(0.4f);
    }

    public static int fieldTintColor() {
        return 0x3A3A3C;
    }

    public static float fieldTintAlpha() {
        return 0.6f;
    }

    /** Shows the list of mods; a pick shows that mod's page. */
    public WalksyLibPanelScreen openOnAllMods() {
        this.allMods = true;
        this.mod = null;
        return this;
    }

    /** Shows the page of the mod with this id. */
    public WalksyLibPanelScreen preselect(String modId) {
        this.allMods = false;
        show(WalksyLib.getInstance().getModEntryPointList().get(modId));
        return this;
    }

    private void show(@Nullable Mod next) {
        this.mod = next;
        // Opens on the first of the config's pages; the update page only when there is nothing else.
        List<Category> pages = pages();
        this.category = pages.isEmpty() ? null : pages.get(pages.get(0) == updatePage && pages.size() > 1 ? 1 : 0);
        if (page != null) rebuild(false);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        panelW = Math.min(460, field_22789 - 40);
        panelH = Math.min(320, field_22790 - 40);
        panelX = (field_22789 - panelW) / 2;
        panelY = (field_22790 - panelH) / 2;
        sidebar = null;
        overflow = null;
        rebuild(true);
        // Opens the HUD editor on the shown mod's first space; none on the list of mods. It sits left of the
        // update shortcut and the category chevron.
        editHud = !HudEditScreen.hasAnything() ? null : method_37063(new WLButton(panelX + panelW - INSET - 104, panelY + 6, 56, 18,
                "Edit HUD", b -> WLClient.setScreen(new HudEditScreen(this, WalksyLib.getInstance().getHudSpaces().first(mod)))));
    }

    /** Builds the page again, on the same scroll position when {@code keepScroll}. */
    private void rebuild(boolean keepScroll) {
        popover.closeInstant();
        KeybindOptionWidget.cancelCapture();
        ScrollPanel previous = page;
        if (page != null) method_37066(page);
        page = method_37063(new ScrollPanel(panelX + INSET, panelY + HEADER, panelW - 2 * INSET, panelH - HEADER - INSET));
        if (keepScroll) page.carryScroll(previous);
        // The page takes a press before the chevron, as when the screen was laid out.
        if (overflow != null) {
            method_37066(overflow);
            method_37063(overflow);
        }
        fill();
    }

    /**
     * Fills the page: the list of mods, or the shown mod's page. A mod with an update gets the update page
     * (its hero, then the changelog) and a banner heading its other pages; the page fills again once an
     * update turns up.
     */
    private void fill() {
        page.clear();
        if (back != null) method_37066(back);
        if (shortcut != null) method_37066(shortcut);
        back = null;
        shortcut = null;
        if (mod == null) {
            for (Mod listed : WalksyLib.getInstance().getModEntryPointList().getMods()) {
                page.addChild(ROW_GAP, listed, (x, y, w) -> new WLButton(x, y, w, 24, listed.getName(), b -> show(listed)));
            }
            return;
        }
        if (allMods) {
            back = method_37063(new WLButton(panelX + INSET, panelY + 6, 60, 18, "All Mods", b -> show(null)));
        }
        String id = mod.getId();
        ModUpdate update = ModrinthApi.update(id);
        page.rebuildWhenStale(() -> ModrinthApi.update(id) != update, this::fill);
        if (update != null && category == updatePage) {
            page.addChild(0, updatePage, (x, y, w) -> new UpdateHeroWidget(update, x, y, w));
            for (String line : update.changelog().split("\n")) {
                page.addChild(2, (x, y, w) -> new TextRow(line, x, y, w));
            }
            return;
        }
        if (update != null) {
            int[] anchor = {panelX + panelW - INSET - 42, panelY + 6, 18};
            ModUpdateBanner banner = page.addChild(0, update, (x, y, w) -> new ModUpdateBanner(update, x, y, w, anchor, page));
            shortcut = method_37063(banner.shortcut());
        }
        OptionWidgetFactory.populateGroups(page, category == null ? List.of() : category.getGroups(),
                rowContext(), (x, y, w) -> new EmptyStateWidget("No settings", "This mod has nothing to set.",
                        x, y, w, EmptyStateWidget.preferredHeight()));
    }

    /** The shown mod's pages: the update page first while there is an update, then its config's categories. */
    private List<Category> pages() {
        List<Category> pages = new ArrayList<>();
        if (mod == null) return pages;
        if (ModrinthApi.update(mod.getId()) != null) pages.add(updatePage);
        if (mod.hasConfig()) pages.addAll(mod.getConfig().getCategories());
        return pages;
    }

    private void pick(Category picked) {
        category = picked;
        rebuild(false);
    }

    /**
     * The category dock for a page with several categories: the sidebar beside the panel where the screen has
     * room for it, otherwise a chevron in the header that opens the same list as a popover.
     */
    private void layoutDock() {
        List<Category> categories = pages();
        boolean docked = categories.size() > 1;
        float right = panelX + panelW, centerY = panelY + panelH / 2f;
        int listHeight = Math.min(panelH, Math.round(LIST_HEIGHT * uiScaleFactor()));
        if (!docked && sidebar != null) method_37066(sidebar);
        if (!docked) sidebar = null;
        else if (sidebar == null || !sidebar.matches(categories, right, centerY, listHeight)) {
            if (sidebar != null) method_37066(sidebar);
            sidebar = method_37063(new CategorySidebarWidget(categories, this::pick, () -> category, right, centerY, listHeight));
        }
        boolean room = docked && sidebar.method_46426() + sidebar.method_25368() <= field_22789;
        CategorySidebarWidget.setWanted(room);
        CategorySidebarWidget.tickPresence(WLRenderSystem.frameDeltaSeconds());
        int size = 18, x = panelX + panelW - INSET - size, y = panelY + 6;
        if (docked && !room) {
            if (overflow == null || !overflow.matches(categories, listHeight, centerY, x, y, size)) {
                if (overflow != null) method_37066(overflow);
                overflow = method_37063(new CategoryOverflowButton(categories, this::pick, () -> category,
                        (anchor, ax, ay, content) -> popover.openAt(anchor, ax, ay, field_22789, field_22790, content),
                        popover::close, right, listHeight, centerY, x, y, size));
            }
        } else if (overflow != null) {
            method_37066(overflow);
            overflow = null;
        }
    }

    private RowContext rowContext() {
        return new RowContext(option -> { },
                (anchor, content) -> popover.open(anchor, field_22789, field_22790, content),
                (anchor, content) -> popover.openCentered(anchor, panelX, panelY, panelW, panelH, field_22789, field_22790, content),
                (anchor, x, y, content) -> popover.openAt(anchor, x, y, field_22789, field_22790, content),
                popover::close, CARD_LAYER);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        reveal = MathUtils.approach(reveal, 1f, REVEAL_SPEED, WLRenderSystem.frameDeltaSeconds());
        float x = lerp(origin.x(), panelX, reveal), y = lerp(origin.y(), panelY, reveal);
        float w = lerp(origin.w(), panelW, reveal), h = lerp(origin.h(), panelH, reveal);
        float radius = lerp(origin.radius(), PopoverHost.panelCornerRadius(), reveal);
        graphics.glass().dimensions(x, y, w, h).cornerRadius(radius).style(originStyle.copy().opacity(1f - reveal)).extract();
        graphics.glass().dimensions(x, y, w, h).cornerRadius(radius).style(panelStyle().opacity(reveal)).extract();
        layoutDock();
        page.relayout();
        page.method_25350(reveal);
        if (back != null) back.method_25350(reveal);
        String title = mod == null ? "Mods" : mod.getName() + (category != null ? "  ·  " + category.getName() : "");
        float size = Type.SUBHEADLINE.size() * uiScaleFactor();
        float left = back != null ? back.method_46426() + back.method_25368() + 8 : panelX + INSET;
        // The title ends before the leftmost header control.
        float right = panelX + panelW - INSET;
        for (WLWidget control : new WLWidget[] {editHud, shortcut, overflow}) {
            if (control != null) right = Math.min(right, control.method_46426() - 8);
        }
        Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(title, size, right - left),
                left, panelY + (HEADER - size) / 2f, size, ColorUtils.withAlpha(Theme.get().label(), reveal));
        popover.extract(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        return popover.mouseClicked(event, doubleClick) || super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return popover.mouseDragged(event, dragX, dragY) || super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        return popover.mouseReleased(event) || super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return popover.mouseScrolled(mouseX, mouseY, scrollX, scrollY) || super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    /** A key bind that is listening takes the key first, Escape included; then the popover. */
    @Override
    public boolean method_25404(class_11908 event) {
        KeybindOptionWidget capturing = KeybindOptionWidget.capturing();
        if (capturing != null) return capturing.method_25404(event);
        return popover.keyPressed(event) || super.method_25404(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return popover.charTyped(event) || super.method_25400(event);
    }

    /** One line of text on a page. */
    private static final class TextRow extends WLWidget {
        private final String text;

        TextRow(String text, int x, int y, int width) {
            super(x, y, width, Math.round(14 * uiScaleFactor()));
            this.text = text;
        }

        @Override
        protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
            float size = Type.FOOTNOTE.size() * uiScaleFactor(), pad = 8 * uiScaleFactor();
            Fonts.SFPRO_DISPLAY.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(text, size, method_25368() - 2 * pad),
                    method_46426() + pad, method_46427(), size,
                    ColorUtils.withAlpha(Theme.get().secondaryLabel(), Math.max(0f, Math.min(1f, getAlpha()))));
        }
    }

    @Override
    public void method_25432() {
        popover.closeInstant();
        KeybindOptionWidget.cancelCapture();
        for (Mod saved : WalksyLib.getInstance().getModEntryPointList().getMods()) {
            if (saved.hasConfig()) saved.getConfig().saveAndNotify();
        }
        super.method_25432();
    }
}
