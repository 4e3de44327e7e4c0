package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.sound.SoundAttributor;
import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class ClientMixin {

    /**
     * The tracker ticks before the attributors age their records, so a break deferred to this tick still
     * finds its record.
     */
    @Inject(method = "method_1574", at = @At("TAIL"))
    private void afterTick(CallbackInfo ci) {
        WalksyLib.getInstance().getShieldState().tick();
        SoundAttributor.tickAll();
    }

    @Inject(method = "method_56134", at = @At("HEAD"))
    private void onLeaveLevel(CallbackInfo ci) {
        WalksyLib.getInstance().getShieldState().clear();
    }
}
