/*
 * Takes over the Mod Menu list entry for WalksyLib and for any mod in its entry-point list. The
 * constructor hook decides once per entry whether the entry qualifies. Rendering then goes to a
 * per-entry content extractor, and opening the config launches a WalksyLib panel instead. The four
 * bound helpers give one rectangle, which both the drawing and the panel's origin rectangle use.
 */
package main.walksy.lib.core.mixin.modmenu;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.ModListEntryContentExtractor;

import net.minecraft.class_332;
import net.minecraft.class_4280;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModListEntry.class)
public abstract class ModListEntryMixin extends class_4280.class_4281<ModListEntry> {
    @Unique
    private ModListEntryContentExtractor extractor;

    @Unique
    private boolean depends;

    @Unique
    private boolean isLibrary;

    @Shadow @Final public Mod mod;

    @Shadow
    public abstract int getXOffset();

    @Shadow
    public abstract int getYOffset();

    @Shadow @Final protected ModListWidget list;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void init(Mod mod, ModListWidget list, CallbackInfo ci) {
        // The library itself always counts as dependent, so its entry is restyled even when its id
        // is not in the entry-point list.
        this.isLibrary = "walksylib".equals(this.mod.getId());
        this.depends = isLibrary || WalksyLib.getInstance().getModEntryPointList().contains(this.mod.getId());
        this.extractor = new ModListEntryContentExtractor(this.mod, this.list);
    }

    @Inject(method = "method_25343", at = @At("HEAD"), cancellable = true)
    public void renderIconGlass(class_332 drawContext, int mouseX, int mouseY, boolean hovered, float deltaTicks, CallbackInfo ci) {
        // While a WalksyLibPanelScreen is the current screen, the original rendering runs.
        // Otherwise the extractor draws the entry and the original method is cancelled. The
        // selected flag is true when the list's method_25334 returns this entry.
        if (depends) {
            if (!(WLClient.screen() instanceof WalksyLibPanelScreen)) {
                extractor.extract(GuiContext.graphics(drawContext), walksylib$left(), walksylib$contentTop(),
                        walksylib$right(), walksylib$bottom(), hovered, this.list.method_25334() == this, deltaTicks);
                ci.cancel();
                return;
            }
        }
    }

    @Inject(method = "openConfig", at = @At("HEAD"), cancellable = true)
    private void openWalksyConfigOnClick(CallbackInfo ci) {
        // Mods that don't qualify keep the normal openConfig. The library's entry opens the panel
        // on all mods, and any other entry preselects its own mod id. The current screen becomes
        // the panel's parent.
        if (!depends) return;
        LiquidRect origin = ModListEntryContentExtractor.highlightRect(walksylib$left(), walksylib$contentTop(),
                walksylib$right(), walksylib$bottom());
        WalksyLibPanelScreen screen = new WalksyLibPanelScreen(WLClient.screen(), mod.getName(), origin, ModListEntryContentExtractor.style());
        WLClient.setScreen(isLibrary ? screen.openOnAllMods() : screen.preselect(mod.getId()));
        ci.cancel();
    }

    @Unique
    private int walksylib$left() {
        return this.method_46426() + this.getXOffset();
    }

    @Unique
    private int walksylib$contentTop() {
        return this.method_73382() + this.getYOffset();
    }

    @Unique
    private int walksylib$right() {
        // The right edge is the left edge plus method_25368. The bottom starts from method_46427,
        // not method_73382 as the top does, and adds the y offset and method_25364.
        return this.method_46426() + this.getXOffset() + this.method_25368();
    }

    @Unique
    private int walksylib$bottom() {
        return this.method_46427() + this.getYOffset() + this.method_25364();
    }
}
