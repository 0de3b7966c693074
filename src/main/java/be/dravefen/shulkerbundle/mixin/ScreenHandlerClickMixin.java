/*
 * Filters clicks handled by class_1703's method_7593 on the server while a
 * BundleItemScreenHandler, or a ShulkerItemScreenHandler in placeholder mode, is open. Clicking
 * the very stack that opened the screen, in the player's own inventory, closes the screen and
 * cancels the click. Certain click kinds are also throttled through ShulkerPickup.isClickTooFast.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.BundleItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerPickup;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1703.class)
public abstract class ScreenHandlerClickMixin {

	@Shadow
	public abstract class_1735 method_7611(int index);

	@Inject(method = "method_7593", at = @At("HEAD"), cancellable = true)
	private void shulkerbundle_handlePlaceholderAndFastClick(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity, CallbackInfo ci) {
		if (playerEntity.method_37908().method_8608() || !(playerEntity instanceof class_3222 player)) {
			return;
		}
		class_1703 thisHandler = (class_1703)(Object)this;

		if (thisHandler instanceof ShulkerItemScreenHandler shulkerHandler && shulkerHandler.isPlaceholderMode()) {
			// A negative slot index has no slot and skips this check.
			class_1735 clickedSlot = slotIndex >= 0 ? this.method_7611(slotIndex) : null;
			if (clickedSlot != null && clickedSlot.field_7871 == player.method_31548()) {
				class_1799 stackInClickedSlot = clickedSlot.method_7677();
				// This is an identity comparison with the stack that opened the screen, not a
				// match on item or components.
				if (stackInClickedSlot == shulkerHandler.getStackUsedToOpenGui() && ShulkerPickup.isPlaceholderShulkerBox(stackInClickedSlot)) {
					player.method_7346();
					ci.cancel();
					return;
				}
			}
		} else if (thisHandler instanceof BundleItemScreenHandler bundleHandler) {
			class_1735 clickedSlot = slotIndex >= 0 ? this.method_7611(slotIndex) : null;
			if (clickedSlot != null && clickedSlot.field_7871 == player.method_31548()) {
				class_1799 stackInClickedSlot = clickedSlot.method_7677();
				// For bundles, the opening stack is read again from the hand stored in the handler
				// rather than kept as a reference.
				class_1799 stackInOpeningHand = player.method_5998(bundleHandler.getHandContext());
				if (stackInClickedSlot == stackInOpeningHand && ShulkerPickup.isPlaceholderBundle(stackInClickedSlot)) {
					player.method_7346();
					ci.cancel();
					return;
				}
			}
		}

		// Other handlers, including a ShulkerItemScreenHandler outside placeholder mode, are left
		// to the original method.
		boolean isMonitoredGui = (thisHandler instanceof BundleItemScreenHandler) ||
				(thisHandler instanceof ShulkerItemScreenHandler shulkerHandler && shulkerHandler.isPlaceholderMode());

		if (!isMonitoredGui) {
			return;
		}

		boolean applyCooldownCheck = false;

		// field_7790 with button 0 or 1 is throttled only while the cursor stack is empty; button
		// 4 and the four other action types listed are always throttled.
		if (actionType == class_1713.field_7790) {
			if (button == 0 || button == 1) {
				if (player.field_7512.method_34255().method_7960()) {
					applyCooldownCheck = true;
				}
			} else if (button == 4) {
				applyCooldownCheck = true;
			}
		} else if (actionType == class_1713.field_7794 ||
				actionType == class_1713.field_7795 ||
				actionType == class_1713.field_7791 ||
				actionType == class_1713.field_7793) {
			applyCooldownCheck = true;
		}

		if (applyCooldownCheck) {
			// A click judged too fast is cancelled outright, and clicks that pass run normally.
			if (ShulkerPickup.isClickTooFast(player, true)) {
				ci.cancel();
			}
		}
	}
}
