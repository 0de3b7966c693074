/*
 * Guards two stack-click handlers of class_5537, both injected at their head. Stacks that
 * ShulkerPickup marks as placeholder bundles are refused outright. field_27014 clicks that would
 * put a stack into a normal bundle are blocked when isInsertionDisallowed says so. Each refusal
 * plays the same sound event at volume 0.5, with pitch 0.7 or 1.5, and sets the return value so
 * the original handler is skipped. When nothing matches, the original handler runs.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.ShulkerPickup;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3417;
import net.minecraft.class_5536;
import net.minecraft.class_5537;
import net.minecraft.class_5630;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5537.class)
public abstract class BundleItemOperationsMixin {

	@Inject(method = "method_31566", at = @At("HEAD"), cancellable = true)
	private void shulkerbundle_onClickedItemOntoBundle(class_1799 bundleStackInSlot, class_1799 itemOnCursor, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference, CallbackInfoReturnable<Boolean> cir) {
		// A placeholder in the slot returns false whatever the click type or cursor is, while the
		// other blocked cases here return true.
		if (ShulkerPickup.isPlaceholderBundle(bundleStackInSlot)) {
			player.method_5783(class_3417.field_15015.comp_349(), 0.5F, 0.7F);
			cir.setReturnValue(false);
			return;
		}

		// Only field_27014 with a non-empty cursor is checked; other clicks fall through to the
		// original method.
		if (clickType == class_5536.field_27014 && !itemOnCursor.method_7960()) {
			if (isInsertionDisallowed(bundleStackInSlot, itemOnCursor)) {
				player.method_5783(class_3417.field_15015.comp_349(), 0.5F, 1.5F);
				cir.setReturnValue(true);
			}
		}
	}

	@Inject(method = "method_31565", at = @At("HEAD"), cancellable = true)
	private void shulkerbundle_onBundleOnCursorClickedOnSlot(class_1799 bundleOnCursor, class_1735 slot, class_5536 clickType, class_1657 player, CallbackInfoReturnable<Boolean> cir) {
		if (ShulkerPickup.isPlaceholderBundle(bundleOnCursor)) {
			player.method_5783(class_3417.field_15015.comp_349(), 0.5F, 0.7F);
			cir.setReturnValue(true);
			return;
		}

		class_1799 stackInSlot = slot.method_7677();

		boolean cursorIsNormalBundle = (bundleOnCursor.method_7909() instanceof class_5537) && !ShulkerPickup.isPlaceholderBundle(bundleOnCursor);
		// A slot stack counts as a normal bundle only when it is class_5537 and not a placeholder,
		// so a placeholder in the slot never triggers the bundle-on-bundle block below.
		boolean slotHasNormalBundle = (stackInSlot.method_7909() instanceof class_5537) && !ShulkerPickup.isPlaceholderBundle(stackInSlot);

		// field_27013 with a normal bundle on both the cursor and the slot is refused before any
		// insertion check runs.
		if (cursorIsNormalBundle && slotHasNormalBundle && clickType == class_5536.field_27013) {
			player.method_5783(class_3417.field_15015.comp_349(), 0.5F, 0.7F);
			cir.setReturnValue(true);
			return;
		}

		if (clickType == class_5536.field_27014 && cursorIsNormalBundle && !stackInSlot.method_7960()) {
			if (isInsertionDisallowed(bundleOnCursor, stackInSlot)) {
				player.method_5783(class_3417.field_15015.comp_349(), 0.5F, 0.7F);
				cir.setReturnValue(true);
			}
		}
	}

	/**
	 * Returns true for a stack whose custom data has the CRATE_BUNDLE_NBT_KEY boolean set, for any
	 * class_5537 stack, or for a GUI-blacklisted item. Otherwise it refuses only a type the bundle
	 * does not hold yet once MAX_MANUAL_UNIQUE_ITEMS_IN_BUNDLE distinct types are present. An
	 * empty itemToAdd is always allowed.
	 */
	private boolean isInsertionDisallowed(class_1799 bundleToReceiveItems, class_1799 itemToAdd) {
		if (itemToAdd.method_7960()) return false;

		class_9279 itemCustomData = itemToAdd.method_57825(class_9334.field_49628, class_9279.field_49302);
		class_2487 itemNbt = itemCustomData.method_57461();
		if (itemNbt.method_10577(ShulkerPickup.CRATE_BUNDLE_NBT_KEY)) return true;

		if (itemToAdd.method_7909() instanceof class_5537) return true;

		if (ShulkerPickup.isGuiBlacklisted(itemToAdd.method_7909())) return true;

		class_9276 currentContents = bundleToReceiveItems.method_57824(class_9334.field_49650);
		// A missing contents component is treated as an empty bundle, so the type limit refuses
		// nothing in that case.
		Stream<class_1799> currentItemsStream = (currentContents != null) ? currentContents.method_59707() : Stream.empty();

		Set<class_1792> uniqueItemTypesInReceivingBundle = new HashSet<>();
		currentItemsStream.forEach(stack -> {
			if (!stack.method_7960()) uniqueItemTypesInReceivingBundle.add(stack.method_7909());
		});

		// A new item type is refused once the bundle already holds 27 distinct types
		return !uniqueItemTypesInReceivingBundle.contains(itemToAdd.method_7909()) && uniqueItemTypesInReceivingBundle.size() >= ShulkerPickup.MAX_MANUAL_UNIQUE_ITEMS_IN_BUNDLE;
	}
}
