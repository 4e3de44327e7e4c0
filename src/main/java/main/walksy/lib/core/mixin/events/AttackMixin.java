/*
 * Hooks the start of class_636's method_2918, so that when the target argument is a class_1657 the
 * shield state's handlePlayerAttack sees it before the game's own code runs; other targets are
 * ignored.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class AttackMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void onAttack(class_1657 attacker, class_1297 target, CallbackInfo ci) {
        if (target instanceof class_1657 player) {
            WalksyLib.getInstance().getShieldState().handlePlayerAttack(player);
        }
    }
}
