/*
 * Injects at the head of class_5537's method_7836 and can end it early with a fixed result. When
 * neither check below matches, the callback returns without setting a value and the original
 * method runs.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.ShulkerPickup;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_5537;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5537.class)
public class BundleItemMixin
{
	@Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
	private void shulkerbundle_onUseBundle(class_1937 world, class_1657 user, class_1268 hand,
											  CallbackInfoReturnable<class_1269> cir) {

		// This is checked first, so when method_5715 is true the result is field_21466 even if the
		// other hand holds a blacklisted item.
		if (user.method_5715()) {
			cir.setReturnValue(class_1269.field_21466);
			return;
		}

		class_1268 otherHand = (hand == class_1268.field_5808) ? class_1268.field_5810 : class_1268.field_5808;
		class_1799 stackInOtherHand = user.method_5998(otherHand);

		if (!stackInOtherHand.method_7960() && ShulkerPickup.isGuiBlacklisted(stackInOtherHand.method_7909())) {
			cir.setReturnValue(class_1269.field_5814);
			return;
		}
	}
}
