/*
 * Taps two class_634 handlers at their start, before the game's own handling. One forwards a
 * status packet's class_1657 entity and its method_11470 value to the shield state; the other
 * reports a sound packet's method_11894 value and position to SoundAttributor.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.sound.SoundAttributor;
import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2663;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class PacketHandlerMixin {

    @Inject(method = "method_11148", at = @At("HEAD"))
    private void onEntityStatus(class_2663 packet, CallbackInfo ci) {
        class_638 level = class_310.method_1551().field_1687;
        // The entity is resolved through field_1687, so when that is null there is nothing to look
        // it up in and the packet is skipped.
        if (level == null) return;
        class_1297 entity = packet.method_11469(level);
        if (entity instanceof class_1657 player) {
            WalksyLib.getInstance().getShieldState().handleEntityStatus(player, packet.method_11470());
        }
    }

    @Inject(method = "method_11146", at = @At("HEAD"))
    private void onPlaySound(class_2767 packet, CallbackInfo ci) {
        SoundAttributor.soundPlayed(packet.method_11894(),
                new class_243(packet.method_11890(), packet.method_11889(), packet.method_11893()));
    }
}
