/*
 * Intercepts the player's method_7328 drop on the server, so that stacks ShulkerPickup treats as
 * placeholder bundles or placeholder shulker boxes are not thrown into the world. When the
 * matching handler is open and the dropped stack comes from the hand that opened it, the dropped
 * count is copied onto the handler's stack and the screen is closed. Returning null cancels the
 * drop. Stacks that are not placeholders fall through to the normal drop.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.BundleItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerPickup;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityDropItemMixin {

	@Inject(method = "method_7328(Lnet/minecraft/class_1799;Z)Lnet/minecraft/class_1542;", at = @At("HEAD"), cancellable = true)
	private void shulkerbundle_interceptPlaceholderDrop(class_1799 stackToDrop, boolean retainOwnership, CallbackInfoReturnable<class_1542> cir) {
		class_1657 playerEntity = (class_1657) (Object) this;
		class_1937 world = playerEntity.method_37908();

		// Client worlds and non-class_3222 players are left to the original method.
		if (world.method_8608()) {
			return;
		}

		if (!(playerEntity instanceof class_3222 player)) {
			return;
		}

		boolean isPlaceholderBundle = ShulkerPickup.isPlaceholderBundle(stackToDrop);
		boolean isPlaceholderShulker = ShulkerPickup.isPlaceholderShulkerBox(stackToDrop);

		if (isPlaceholderBundle) {
			class_1703 currentScreenHandler = player.field_7512;
			if (currentScreenHandler instanceof BundleItemScreenHandler currentBundleHandler) {
				class_1799 stackInOpeningHand = player.method_5998(currentBundleHandler.getHandContext());

				// This is an identity comparison. It matches when the very stack object from the
				// opening hand is dropped, or when that hand is already empty and the dropped
				// stack is still a non-empty placeholder.
				if (stackInOpeningHand == stackToDrop || (stackInOpeningHand.method_7960() && stackToDrop.method_7947() > 0 && ShulkerPickup.isPlaceholderBundle(stackToDrop))) {
					currentBundleHandler.getPlaceholderStack().method_7939(stackToDrop.method_7947());
					player.method_7346();
					cir.setReturnValue(null);
					return;
				}
			} else {
				// With any other screen open, the drop is cancelled with null and nothing is
				// restored; only a BundleItemScreenHandler that fails the hand test lets the drop
				// proceed.
				cir.setReturnValue(null);
				return;
			}
		} else if (isPlaceholderShulker) {
			class_1703 currentScreenHandler = player.field_7512;
			if (currentScreenHandler instanceof ShulkerItemScreenHandler currentShulkerHandler) {
				if (currentShulkerHandler.isPlaceholderMode()) {
					class_1799 stackInOpeningHand = player.method_5998(currentShulkerHandler.getHandUsed());

					if (stackInOpeningHand == stackToDrop || (stackInOpeningHand.method_7960() && stackToDrop.method_7947() > 0 && ShulkerPickup.isPlaceholderShulkerBox(stackToDrop))) {
						currentShulkerHandler.getStackUsedToOpenGui().method_7939(stackToDrop.method_7947());
						player.method_7346();
						cir.setReturnValue(null);
						return;
					}
				} else {
					// Outside placeholder mode, a placeholder shulker is never dropped, because
					// the null return cancels it.
					cir.setReturnValue(null);
					return;
				}
			} else {
				cir.setReturnValue(null);
				return;
			}
		}
	}
}
