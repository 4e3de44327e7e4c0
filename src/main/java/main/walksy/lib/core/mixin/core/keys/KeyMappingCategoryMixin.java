package main.walksy.lib.core.mixin.core.keys;

import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2561;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces a keybind category's display name with a translatable component whenever
 * {@link WLKeys#categoryName} supplies a translation key for it; otherwise the vanilla name is kept.
 */
@Mixin(class_304.class_11900.class)
public abstract class KeyMappingCategoryMixin {

    /**
     * Runs at HEAD and sets a return value, so the vanilla name is never built whenever a
     * translation key is supplied.
     */
    @Inject(method = "method_74697", at = @At("HEAD"), cancellable = true)
    private void walksylib$categoryName(CallbackInfoReturnable<class_2561> cir) {
        String translationKey = WLKeys.categoryName((class_304.class_11900) (Object) this);
        // A null key leaves the callback alone and the vanilla method runs as usual.
        if (translationKey != null) {
            cir.setReturnValue(class_2561.method_43471(translationKey));
        }
    }
}
