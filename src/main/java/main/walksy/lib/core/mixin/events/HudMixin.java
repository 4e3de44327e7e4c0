/*
 * Forwards the method_1753 pass of class_329 to WalksyLib. Both injections call one helper that
 * fires the RENDER_HUD event and then draws every registered HUD space, using the same graphics
 * wrapper. The head injection runs only when the option flag field_1842 is set. The second runs
 * whenever method_1753 reaches its method_55798 call.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.GuiContext;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class HudMixin {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void onExtractRenderState(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        // If the GUI is hidden (F1)
        if (class_310.method_1551().field_1690.field_1842) {
            walksylib$renderHud(graphics, deltaTracker);
        }
    }

    /**
     * Injecting after method_55798 means WalksyLib output is drawn after whatever that call drew.
     */
    @Inject(
            method = "method_1753",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_329;method_55798(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
                    shift = At.Shift.AFTER
            )
    )
    private void afterCameraOverlays(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        walksylib$renderHud(graphics, deltaTracker);
    }

    @Unique
    private static void walksylib$renderHud(class_332 graphics, class_9779 deltaTracker) {
        // Listeners run first and HUD spaces are drawn afterwards, so space output goes over
        // listener output.
        WalksyLibEvents.RENDER_HUD.invoker().render(GuiContext.graphics(graphics), deltaTracker);
        WalksyLib.getInstance().getHudSpaces().renderAll(GuiContext.graphics(graphics));
    }
}
