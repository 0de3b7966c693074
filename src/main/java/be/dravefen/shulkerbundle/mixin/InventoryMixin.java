/*
 * Intercepts items entering the player inventory on the server and tries to put them into
 * containers the player carries before vanilla placement runs. An offhand shulker box gets the
 * first try, then bundles in the main inventory slots in order, then a bundle in the offhand.
 * ShulkerPickup's last-modified-bundle record is the shared state: it is cleared when a pickup
 * starts, set by processBundleInteraction, and cleared again once notifications have been sent. If
 * the mod absorbs the whole stack, vanilla `add` is cancelled with `true`. Otherwise the reduced
 * stack continues into the normal inventory logic.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.ShulkerInventory;
import be.dravefen.shulkerbundle.ShulkerPickup;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class InventoryMixin implements Container, Nameable {

    @Shadow @Final public NonNullList<ItemStack> items;
    @Shadow @Final public static int SLOT_OFFHAND;

    /**
     * A bundle that already holds this many distinct item types only accepts more of a type it
     * already has.
     */
    private static final int AUTO_PICKUP_MAX_UNIQUE_ITEMS_IN_BUNDLE = 9;

    @Shadow
    public abstract ItemStack getItem(int slot);

    @Shadow public abstract void setChanged();

    @Shadow @Final public Player player;

    /**
     * Needed because this abstract mixin class declares Nameable; it returns the translatable
     * inventory title.
     */
    @Override
    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    /**
     * Tries to move part of `collected` into one bundle. It returns silently for each opt-out or
     * blocked case. On success it writes the new contents to the bundle, shrinks `collected` in
     * place and marks the inventory changed.
     */
    private void processBundleInteraction(ItemStack bundleStack, ItemStack collected) {
        CompoundTag bundleCustomNbt = bundleStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The opt-out flag is checked on both the bundle and the incoming item, so either one can
        // block auto-pickup.
        if (bundleCustomNbt.getBoolean("CrateBundleNoAutoPickup").orElse(false)) {
            return;
        }

        CompoundTag collectedCustomNbt = collected.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (collectedCustomNbt.getBoolean("CrateBundleNoAutoPickup").orElse(false)) {
            return;
        }

        // Sneaking turns off bundle pickup. Bundles, blacklisted items and placeholder bundles are
        // never put into a bundle.
        if (player.isShiftKeyDown() || collected.getItem() instanceof BundleItem || ShulkerPickup.isAutoPickupBlacklisted(collected.getItem()) || ShulkerPickup.isPlaceholderBundle(collected)) {
            return;
        }

        BundleContents currentBundleContents = bundleStack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        Set<Item> uniqueItemsInBundle = new HashSet<>();
        currentBundleContents.itemCopyStream().forEach(stackInBundle -> {
            if (!stackInBundle.isEmpty()) {
                uniqueItemsInBundle.add(stackInBundle.getItem());
            }
        });

        // Example: a bundle holding 9 distinct types rejects a 10th type but still accepts another
        // stack of a type it already holds.
        if (uniqueItemsInBundle.size() >= AUTO_PICKUP_MAX_UNIQUE_ITEMS_IN_BUNDLE && !uniqueItemsInBundle.contains(collected.getItem())) {
            return;
        }

        // The insert runs on a copy of `collected`, so the real stack only changes after the
        // inserted amount is known.
        BundleContents.Mutable builder = new BundleContents.Mutable(currentBundleContents);
        ItemStack tempCollectedCopy = collected.copy();
        int countBeforeAddingToBundle = tempCollectedCopy.getCount();
        builder.tryInsert(tempCollectedCopy);

        // tryInsert shrinks the copy by what it stored. For example, a copy of 32 left at 20 means
        // 12 went in, so `collected` also drops to 20.
        int itemsActuallyInsertedIntoBundle = countBeforeAddingToBundle - tempCollectedCopy.getCount();
        if (itemsActuallyInsertedIntoBundle > 0) {
            BundleContents newBundleContents = builder.toImmutable();
            bundleStack.set(DataComponents.BUNDLE_CONTENTS, newBundleContents);
            collected.shrink(itemsActuallyInsertedIntoBundle);
            setChanged();

            ShulkerPickup.setLastModifiedBundle(bundleStack);
        }
    }

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void onInsertStack(ItemStack collected, CallbackInfoReturnable<Boolean> cir) {
        // Runs only for a server player and a non-empty stack; in every other case vanilla `add`
        // proceeds untouched.
        if (player.level().isClientSide() || !(player instanceof ServerPlayer sPlayer) || collected.isEmpty()) {
            return;
        }

        // Starts each pickup with no bundle recorded, so nothing from an earlier pickup carries
        // over.
        ShulkerPickup.clearLastModifiedBundle();

        CustomData currentNbtComponent = collected.get(DataComponents.CUSTOM_DATA);
        if (currentNbtComponent != null) {
            CompoundTag mutableNbt = currentNbtComponent.copyTag();
            // A stack carrying the ignore marker skips the mod once. The marker is removed, along
            // with the whole custom data component if nothing else is left, and vanilla `add` then
            // handles the stack.
            if (mutableNbt.contains("shulkerbundle_ignore_pickup")) {
                mutableNbt.remove("shulkerbundle_ignore_pickup");
                if (mutableNbt.isEmpty()) {
                    collected.remove(DataComponents.CUSTOM_DATA);
                } else {
                    collected.set(DataComponents.CUSTOM_DATA, CustomData.of(mutableNbt));
                }
                return;
            }
        }

        // The count and copy are taken before any container changes the stack. Later code uses
        // them to detect whether the mod took anything and to feed the advancement trigger.
        int initialCollectedCount = collected.getCount();
        ItemStack originalCollectedStackForCriteria = collected.copy();

        ShulkerPickup.PickupResult pickupResult = ShulkerPickup.PickupResult.NONE;
        PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(sPlayer);

        // 1. Offhand Holding Shulker (Try if it's a vanilla or reinforced shulker box)
        boolean canPickupShulker = ShulkerPickup.isFeatureEnabled(sPlayer, playerConfig, playerConfig.isPickupShulkerEnabled(), ModConfig.getInstance().isGlobalPickupEnabledShulker(), "shulkerbundle.hold.shulker");

        if (canPickupShulker) {
            ItemStack offhandItemStack = this.getItem(SLOT_OFFHAND);
            boolean isOffhandVanillaShulker = offhandItemStack.getItem() instanceof BlockItem && ((BlockItem) offhandItemStack.getItem()).getBlock() instanceof ShulkerBoxBlock;
            boolean isOffhandReinforcedShulker = ShulkerPickup.isReinforcedShulkerBox(offhandItemStack.getItem());

            if (isOffhandVanillaShulker || isOffhandReinforcedShulker) {
                boolean isCollectedShulker = Block.byItem(collected.getItem()) instanceof ShulkerBoxBlock || ShulkerPickup.isReinforcedShulkerBox(collected.getItem());

                // Only a single offhand box is filled. Shulker boxes, bundles and placeholder
                // items are never stored inside it.
                if (offhandItemStack.getCount() <= 1 && !isCollectedShulker && !(collected.getItem() instanceof BundleItem) && !ShulkerPickup.isPlaceholderShulkerBox(collected) && !ShulkerPickup.isPlaceholderBundle(collected)) {
                    int shulkerSize = ShulkerPickup.getReinforcedShulkerBoxSize(offhandItemStack.getItem());
                    ItemContainerContents container = offhandItemStack.get(DataComponents.CONTAINER);
                    // The list is sized by ShulkerPickup for the offhand item; `copyInto` fills it
                    // with the saved contents when the box has any.
                    NonNullList<ItemStack> currentItems = NonNullList.withSize(shulkerSize, ItemStack.EMPTY);
                    if (container != null) {
                        container.copyInto(currentItems);
                    }

                    ShulkerInventory shulkerInventoryWrapper = new ShulkerInventory(currentItems);
                    int collectedCountBeforeShulker = collected.getCount();
                    // `addStack` works on a copy and returns what did not fit, so the box is saved
                    // only when the remainder is smaller than the input.
                    ItemStack remainderFromShulker = shulkerInventoryWrapper.addStack(collected.copy());

                    if (remainderFromShulker.getCount() < collectedCountBeforeShulker) {
                        NonNullList<ItemStack> itemsToSave = shulkerInventoryWrapper.getInventory();
                        // When the saved list holds nothing, the container component is removed
                        // rather than stored as an all-empty list.
                        if (itemsToSave.stream().allMatch(ItemStack::isEmpty)) {
                            offhandItemStack.remove(DataComponents.CONTAINER);
                        } else {
                            offhandItemStack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(itemsToSave));
                        }
                        this.setChanged();
                        // Example: 64 items collected into a box with room for 40 leaves a
                        // remainder of 24, so `collected` is set to 24.
                        collected.setCount(remainderFromShulker.getCount());
                        pickupResult = ShulkerPickup.PickupResult.SHULKER;
                        ShulkerPickup.clearLastModifiedBundle();
                    }
                }
            }
        }

        if (!collected.isEmpty()) { // If shulker didn't take all, check bundles
            boolean canPickupBundle = ShulkerPickup.isFeatureEnabled(sPlayer, playerConfig, playerConfig.isPickupBundleEnabled(), ModConfig.getInstance().isGlobalPickupEnabledBundle(), "shulkerbundle.hold.bundle");

            if (canPickupBundle) {
                boolean bundlePickedUp = false;
                // Bundles in main inventory slots are filled in slot order, and the loop stops as
                // soon as `collected` is used up.
                for (int i = 0; i < Inventory.INVENTORY_SIZE && !collected.isEmpty(); i++) {
                    ItemStack currentStack = this.items.get(i);
                    if (currentStack.getItem() instanceof BundleItem && !ShulkerPickup.isPlaceholderBundle(currentStack) && !ShulkerPickup.isPlaceholderShulkerBox(currentStack)) {
                        processBundleInteraction(currentStack, collected);
                        // The flag is set once `collected` falls below its count at entry to this
                        // method.
                        if (initialCollectedCount > collected.getCount() && !bundlePickedUp) {
                            bundlePickedUp = true;
                        }
                    }
                }
                if (!collected.isEmpty()) {
                    ItemStack offHandStack = this.getItem(SLOT_OFFHAND);
                    if (offHandStack.getItem() instanceof BundleItem && !ShulkerPickup.isPlaceholderBundle(offHandStack) && !ShulkerPickup.isPlaceholderShulkerBox(offHandStack)) {
                        processBundleInteraction(offHandStack, collected);
                        if (initialCollectedCount > collected.getCount() && !bundlePickedUp) {
                            bundlePickedUp = true;
                        }
                    }
                }
                // The bundle result is only reported when the shulker took nothing
                if (bundlePickedUp && pickupResult == ShulkerPickup.PickupResult.NONE) {
                    pickupResult = ShulkerPickup.PickupResult.BUNDLE;
                }
            }
        }

        // After all attempts to pick up items by shulkers and bundles
        boolean collectedChangedByMod = initialCollectedCount > collected.getCount();
        if (collectedChangedByMod) {
            // The original copy is passed because `collected` may already have shrunk or emptied
            // by this point.
            CriteriaTriggers.INVENTORY_CHANGED.trigger(sPlayer, (Inventory)(Object)this, originalCollectedStackForCriteria);
            ShulkerPickup.handleShulkerAndBundleNotifications(sPlayer, pickupResult);
        }

        // Returning `true` cancels vanilla `add` and reports the whole stack as taken. A partial
        // pickup instead lets vanilla place the remainder.
        if (collected.isEmpty()){
            ShulkerPickup.clearLastModifiedBundle();
            cir.setReturnValue(true);
        } else if (collectedChangedByMod) {
            ShulkerPickup.clearLastModifiedBundle();
        }
    }
}
