/*
 * Routes items that a server player picks up through method_7394 into containers the player
 * carries, before the original insertion runs. The collected stack is first offered to a single
 * shulker box in the field_30639 slot. What remains is then offered to each non-placeholder
 * class_5537 stack in slots 0 to 35, and finally to one in field_30639. Each step shrinks
 * collected in place, so later steps and the original method see only the remainder. If anything
 * was absorbed, the pickup criterion fires and notifications are sent.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.ShulkerInventory;
import be.dravefen.shulkerbundle.ShulkerPickup;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1275;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_174;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5537;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1661.class)
public abstract class PlayerInventoryMixin implements class_1263, class_1275
{
	@Shadow @Final public class_2371<class_1799> field_7547;
	@Shadow @Final public static int field_30639;
	@Shadow @Final public class_1657 field_7546;

	@Shadow public abstract class_1799 method_5438(int slot);
	@Shadow public abstract void method_5431();

	/**
	 * Auto-pickup stops adding new item types to a bundle at 9 distinct types, a limit separate
	 * from the manual click limit. For example, a bundle holding 9 types still takes more of one
	 * of those types but not a tenth type.
	 */
	private static final int AUTO_PICKUP_MAX_UNIQUE_ITEMS_IN_BUNDLE = 9;

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43471("container.inventory");
	}

	/**
	 * Moves as much of collected as the bundle accepts and shrinks collected by that amount. It
	 * does nothing when either stack carries CRATE_BUNDLE_NBT_KEY, when method_5715 is true for
	 * the player, or when collected is a class_5537 stack, auto-pickup blacklisted, or a
	 * placeholder bundle.
	 */
	private void processBundleInteraction(class_1799 bundleStack, class_1799 collected) {
		if (bundleStack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10577(ShulkerPickup.CRATE_BUNDLE_NBT_KEY)) return;
		if (collected.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10577(ShulkerPickup.CRATE_BUNDLE_NBT_KEY)) return;
		if (field_7546.method_5715() || collected.method_7909() instanceof class_5537 || ShulkerPickup.isAutoPickupBlacklisted(collected.method_7909()) || ShulkerPickup.isPlaceholderBundle(collected)) return;

		class_9276 currentBundleContents = bundleStack.method_57825(class_9334.field_49650, class_9276.field_49289);
		Set<class_1792> uniqueItemsInBundle = new HashSet<>();
		currentBundleContents.method_57421().forEach(stackInBundle -> {
			if (!stackInBundle.method_7960()) {
				uniqueItemsInBundle.add(stackInBundle.method_7909());
			}
		});

		if (uniqueItemsInBundle.size() >= AUTO_PICKUP_MAX_UNIQUE_ITEMS_IN_BUNDLE && !uniqueItemsInBundle.contains(collected.method_7909())) {
			return;
		}

		class_9276.class_9277 builder = new class_9276.class_9277(currentBundleContents);

		// method_57432 reduces the stack passed to it, so a copy is used and the inserted amount
		// is the drop in the copy's count. For example, 16 before and 4 after means 12 went in,
		// and collected shrinks by 12.
		class_1799 tempCollectedCopy = collected.method_7972();
		int countBeforeAddingToBundle = tempCollectedCopy.method_7947();

		builder.method_57432(tempCollectedCopy);

		int itemsActuallyInsertedIntoBundle = countBeforeAddingToBundle - tempCollectedCopy.method_7947();

		if (itemsActuallyInsertedIntoBundle > 0) {
			class_9276 newBundleContents = builder.method_57435();
			bundleStack.method_57379(class_9334.field_49650, newBundleContents);
			collected.method_7934(itemsActuallyInsertedIntoBundle);
			method_5431();
			ShulkerPickup.setLastModifiedBundle(bundleStack);
		}
	}

	@Inject(method = "method_7394", at = @At("HEAD"), cancellable = true)
	private void onInsertStack(class_1799 collected, CallbackInfoReturnable<Boolean> cir) {
		// Runs only on the server, for class_3222 players, with a non-empty stack; every other
		// case goes straight to the original method.
		if (field_7546.method_37908().method_8608() || !(field_7546 instanceof class_3222 sPlayer) || collected.method_7960()) return;

		// Cleared at the start so that a bundle recorded during an earlier pickup does not carry
		// over into this one.
		ShulkerPickup.clearLastModifiedBundle();

		class_9279 currentNbtComponent = collected.method_57824(class_9334.field_49628);
		if (currentNbtComponent != null) {
			class_2487 mutableNbt = currentNbtComponent.method_57461();
			// A stack tagged with IGNORE_PICKUP_NBT_KEY skips every container once. The key is
			// removed, the custom data component is removed if nothing else is left in it, and the
			// original insertion proceeds.
			if (mutableNbt.method_10545(ShulkerPickup.IGNORE_PICKUP_NBT_KEY)) {
				mutableNbt.method_10551(ShulkerPickup.IGNORE_PICKUP_NBT_KEY);
				if (mutableNbt.method_33133()) {
					collected.method_57381(class_9334.field_49628);
				} else {
					collected.method_57379(class_9334.field_49628, class_9279.method_57456(mutableNbt));
				}
				return;
			}
		}

		// The count and the copy are taken before any container changes collected; they feed the
		// change test and the criterion below.
		final int initialCollectedCount = collected.method_7947();
		class_1799 originalCollectedStackForCriteria = collected.method_7972();

		ShulkerPickup.PickupResult pickupResult = ShulkerPickup.PickupResult.NONE;
		PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(sPlayer);

		// The result comes from ShulkerPickup.isFeatureEnabled, using the player's setting, the
		// global shulker setting and PERMISSION_HOLD_SHULKER.
		boolean canPickupShulker = ShulkerPickup.isFeatureEnabled(sPlayer, playerConfig, playerConfig.isPickupShulkerEnabled(), ModConfig.getInstance().isGlobalPickupEnabledShulker(), ShulkerPickup.PERMISSION_HOLD_SHULKER);
		if (canPickupShulker) {
			class_1799 offhandItemStack = this.method_5438(field_30639);
			boolean isOffhandVanillaShulker = offhandItemStack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
			boolean isOffhandReinforcedShulker = ShulkerPickup.isReinforcedShulkerBox(offhandItemStack.method_7909());

			if (isOffhandVanillaShulker || isOffhandReinforcedShulker) {
				boolean isCollectedShulker = class_2248.method_9503(collected.method_7909()) instanceof class_2480 || ShulkerPickup.isReinforcedShulkerBox(collected.method_7909());
				// Only a single shulker (count at most 1) is filled, and shulkers, bundles and
				// placeholders are never put inside it.
				if (offhandItemStack.method_7947() <= 1 && !isCollectedShulker && !(collected.method_7909() instanceof class_5537) && !ShulkerPickup.isPlaceholderShulkerBox(collected) && !ShulkerPickup.isPlaceholderBundle(collected)) {
					int shulkerSize = ShulkerPickup.getReinforcedShulkerBoxSize(offhandItemStack.method_7909());
					class_9288 container = offhandItemStack.method_57824(class_9334.field_49622);
					// The list is sized by getReinforcedShulkerBoxSize and filled from the
					// container component; when that component is missing, every slot stays empty.
					class_2371<class_1799> currentItems = class_2371.method_10213(shulkerSize, class_1799.field_8037);
					if (container != null) container.method_57492(currentItems);

					ShulkerInventory shulkerInventoryWrapper = new ShulkerInventory(currentItems);
					int collectedCountBeforeShulker = collected.method_7947();
					class_1799 remainderFromShulker = shulkerInventoryWrapper.addStack(collected.method_7972());

					if (remainderFromShulker.method_7947() < collectedCountBeforeShulker) {
						class_2371<class_1799> itemsToSave = shulkerInventoryWrapper.getInventory();
						if (itemsToSave.stream().allMatch(class_1799::method_7960)) {
							offhandItemStack.method_57381(class_9334.field_49622);
						} else {
							offhandItemStack.method_57379(class_9334.field_49622, class_9288.method_57493(itemsToSave));
						}
						this.method_5431();
						collected.method_7939(remainderFromShulker.method_7947());
						pickupResult = ShulkerPickup.PickupResult.SHULKER;
						ShulkerPickup.clearLastModifiedBundle();
					}
				}
			}
		}

		if (!collected.method_7960()) {
			boolean canPickupBundle = ShulkerPickup.isFeatureEnabled(sPlayer, playerConfig, playerConfig.isPickupBundleEnabled(), ModConfig.getInstance().isGlobalPickupEnabledBundle(), ShulkerPickup.PERMISSION_HOLD_BUNDLE);
			if (canPickupBundle) {
				boolean bundlePickedUp = false;
				// Slots 0 to 35 are scanned in order, and the scan stops as soon as collected is
				// used up; several bundles may each take part of the stack.
				for (int i = 0; i < 36 && !collected.method_7960(); i++) {
					class_1799 currentStack = field_7547.get(i);
					if (currentStack.method_7909() instanceof class_5537 && !ShulkerPickup.isPlaceholderBundle(currentStack) && !ShulkerPickup.isPlaceholderShulkerBox(currentStack)) {
						processBundleInteraction(currentStack, collected);
						// This compares against the count from before the shulker step. That is
						// enough, because the flag only matters when the shulker took nothing and
						// pickupResult is still NONE.
						if (initialCollectedCount > collected.method_7947() && !bundlePickedUp) bundlePickedUp = true;
					}
				}

				if (!collected.method_7960()) {
					class_1799 offHandStack = this.method_5438(field_30639);
					if (offHandStack.method_7909() instanceof class_5537 && !ShulkerPickup.isPlaceholderBundle(offHandStack) && !ShulkerPickup.isPlaceholderShulkerBox(offHandStack)) {
						processBundleInteraction(offHandStack, collected);
						if (initialCollectedCount > collected.method_7947() && !bundlePickedUp) bundlePickedUp = true;
					}
				}
				// SHULKER takes precedence, so when both the shulker and a bundle took items the
				// result stays SHULKER.
				if (bundlePickedUp && pickupResult == ShulkerPickup.PickupResult.NONE) pickupResult = ShulkerPickup.PickupResult.BUNDLE;
			}
		}

		boolean collectedChangedByMod = initialCollectedCount > collected.method_7947();
		if (collectedChangedByMod) {
			// The criterion receives the copy made before any changes, so it sees the full
			// picked-up stack rather than the remainder.
			class_174.field_1195.method_8950(sPlayer, (class_1661)(Object)this, originalCollectedStackForCriteria);
			ShulkerPickup.handleShulkerAndBundleNotifications(sPlayer, pickupResult);
		}

		// Returning true cancels the original method, so the normal insertion is skipped only when
		// nothing is left; a partial remainder still goes through it.
		if (collected.method_7960()) {
			ShulkerPickup.clearLastModifiedBundle();
			cir.setReturnValue(true);
		} else if (collectedChangedByMod) {
			ShulkerPickup.clearLastModifiedBundle();
		}
	}
}
