/*
 * Runs a chest-style menu that shows a bundle's stacks as ordinary slots and packs them back into
 * a bundle when the menu closes. open copies the stored stacks into a new display inventory, sizes
 * it in rows and opens a handler built over it. While the menu is open, a placeholder stack stands
 * in for the bundle, and the custom slot limits what may be put in. On close, on the server, the
 * placeholder is removed from the cursor, the hand or the inventory. The slot contents are then
 * repacked within the type and weight limits, and anything that does not fit goes back to the
 * player.
 */
package be.dravefen.shulkerbundle;

import be.dravefen.shulkerbundle.config.ModConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_5537;
import net.minecraft.class_747;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Bundle slots are added first, at indices 0 to bundleGuiInventorySize - 1, followed by 27
 * main-inventory slots and 9 hotbar slots; quick move relies on that order.
 */
public class BundleItemScreenHandler extends class_1703 {
    /**
     * Never null: the constructor substitutes a default item when none is given, and the close and
     * use checks compare against it.
     */
    private final class_1792 originalBundleItemType;
    private final class_2561 originalCustomName;
    /**
     * Display inventory shared with the BundleGuiSlot instances; its contents are read back on
     * close and cleared afterwards.
     */
    private final class_1263 bundleSlotsInventory;
    private final int bundleGuiInventorySize;
    private final class_1268 handContext;
    private final int originalSlot;
    private final class_1799 placeholderStack;
    public static final int MAX_BUNDLE_GUI_SLOTS = 27;
    public static final int SLOTS_PER_ROW = 9;
    /**
     * Slot over the display inventory that also rejects crate bundles, placeholders, non-empty
     * bundles, blacklisted items and any stack that would push the number of distinct item types
     * past MAX_BUNDLE_GUI_SLOTS.
     */
    private static class BundleGuiSlot extends class_1735 {
        private final class_1263 bundleSlotsInventoryRef;
        public BundleGuiSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
            this.bundleSlotsInventoryRef = inventory;
        }
        @Override
        public boolean method_7680(class_1799 stackToInsert) {
            // Empty stacks and anything the base slot refuses are rejected before any custom check
            // runs.
            if (stackToInsert.method_7960() || !super.method_7680(stackToInsert)) return false;

            var itemCustomDataNbt = stackToInsert.method_57825(class_9334.field_49628, class_9279.field_49302);
            var itemNbt = itemCustomDataNbt.method_57461();
            if (itemNbt.method_10577(ShulkerPickup.CRATE_BUNDLE_NBT_KEY)) {
                return false;
            }
            if (ShulkerPickup.isPlaceholderBundle(stackToInsert)) {
                return false;
            }
            if (ShulkerPickup.isPlaceholderShulkerBox(stackToInsert)) {
                return false;
            }
            // Bundles are allowed only when empty; other items only when not blacklisted.
            if (stackToInsert.method_7909() instanceof class_5537) {
                if (!ShulkerPickup.isBundleEmpty(stackToInsert)) return false;
            } else {
                if (ShulkerPickup.isGuiBlacklisted(stackToInsert.method_7909())) return false;
            }

            // Counts the distinct item types as they would stand after this slot's stack is
            // replaced by the incoming one; for example, 26 types elsewhere plus a new type gives
            // 27, which is still accepted.
            Set<class_1792> uniqueItemsIfInserted = new HashSet<>();
            for (int i = 0; i < bundleSlotsInventoryRef.method_5439(); i++) {
                class_1799 existingStackInSlot = bundleSlotsInventoryRef.method_5438(i);
                if (i == this.method_34266()) {
                    if (!stackToInsert.method_7960()) uniqueItemsIfInserted.add(stackToInsert.method_7909());
                } else if (!existingStackInSlot.method_7960()) {
                    uniqueItemsIfInserted.add(existingStackInSlot.method_7909());
                }
            }

            if (uniqueItemsIfInserted.size() <= MAX_BUNDLE_GUI_SLOTS) {
                return true;
            } else {
                // Over the limit, the insert is still allowed if it adds no new type: the same
                // item is already in another slot, or it replaces a stack of the same item here.
                class_1799 stackCurrentlyInSlot = bundleSlotsInventoryRef.method_5438(this.method_34266());
                boolean isReplacing = !stackCurrentlyInSlot.method_7960();
                boolean typeAlreadyPresent = false;
                for (int i = 0; i < bundleSlotsInventoryRef.method_5439(); i++) {
                    // The slot being replaced is skipped, because its stack is going away and must
                    // not count as "already present".
                    if (i == this.method_34266() && isReplacing) continue;
                    if (!bundleSlotsInventoryRef.method_5438(i).method_7960() && bundleSlotsInventoryRef.method_5438(i).method_7909() == stackToInsert.method_7909()) {
                        typeAlreadyPresent = true;
                        break;
                    }
                }
                return typeAlreadyPresent || (isReplacing && stackCurrentlyInSlot.method_7909() == stackToInsert.method_7909());
            }
        }
    }
    /**
     * rows sets the number of bundle slots (rows * 9), while the menu type is clamped to 1 to 3
     * rows.
     */
    public BundleItemScreenHandler(int syncId, class_1661 playerInventory, class_1263 displayInventory,
                                   class_1792 originalBundleItemType, class_2561 originalCustomName, class_1268 handContext,
                                   int rows, int originalSlot, class_1799 placeholderStack) {
        super(getScreenHandlerTypeForRows(rows), syncId);
        this.originalBundleItemType = originalBundleItemType != null ? originalBundleItemType : class_1802.field_27023;
        this.originalCustomName = originalCustomName;
        this.bundleSlotsInventory = displayInventory;
        this.bundleGuiInventorySize = rows * SLOTS_PER_ROW;
        this.handContext = handContext;
        this.originalSlot = originalSlot;
        this.placeholderStack = placeholderStack;
        // Calls the display inventory's open hook with the player before any slots are added.
        bundleSlotsInventory.method_5435(playerInventory.field_7546);
        int yOffsetBundle = 18;
        for (int r = 0; r < rows; ++r) for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new BundleGuiSlot(bundleSlotsInventory, c + r * SLOTS_PER_ROW, 8 + c * 18, yOffsetBundle + r * 18));
        // The player grid starts 14 pixels below the bundle rows; with rows = 2 that is 18 + 36 +
        // 14 = 68, and the hotbar is at 68 + 58 = 126.
        int yOffsetPlayer = yOffsetBundle + (rows * 18) + 14;
        for (int r = 0; r < 3; ++r) for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new class_1735(playerInventory, c + r * SLOTS_PER_ROW + 9, 8 + c * 18, yOffsetPlayer + r * 18));
        for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new class_1735(playerInventory, c, 8 + c * 18, yOffsetPlayer + 58));
    }
    public class_1268 getHandContext() { return handContext; }
    public class_1792 getOriginalBundleItemType() { return originalBundleItemType; }
    public class_2561 getOriginalCustomName() { return originalCustomName; }
    public class_1263 getBundleSlotsInventory() { return bundleSlotsInventory; }
    public int getBundleGuiInventorySize() { return bundleGuiInventorySize; }
    public int getOriginalSlot() { return originalSlot; }
    public class_1799 getPlaceholderStack() { return placeholderStack; }
    private static class_3917<?> getScreenHandlerTypeForRows(int rows) {
        // Clamps rows to 1..3, so 0 maps to the one-row type and 5 maps to the three-row type.
        return switch (Math.max(1, Math.min(rows, 3))) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            default -> class_3917.field_17326;
        };
    }
    @Override
    public void method_7595(class_1657 player) {
        // Guard against re-entry: the closing logic must only run once per handler.
        if (ShulkerPickup.HANDLERS_CLOSED_BY_MOD.contains(this)) return;
        ShulkerPickup.HANDLERS_CLOSED_BY_MOD.add(this);

        super.method_7595(player);
        ShulkerPickup.playerLastClickTime.remove(player.method_5667());

        // The repacking runs only on the server side; the inventory is cleared on both sides.
        if (!player.method_37908().method_8608() && player instanceof class_3222 serverPlayer) {
            boolean placeholderRemoved = false;
            if (serverPlayer.field_7498.method_34255() == this.placeholderStack) {
                serverPlayer.field_7498.method_34254(class_1799.field_8037);
                placeholderRemoved = true;
            }
            // The placeholder is looked for first on the cursor, then in the original hand, then
            // in the first inventory slot holding it, and only the first match is cleared.
            if (!placeholderRemoved) {
                class_1799 stackInOriginalHand = serverPlayer.method_5998(handContext);
                if (stackInOriginalHand == this.placeholderStack) {
                    serverPlayer.method_6122(handContext, class_1799.field_8037);
                    placeholderRemoved = true;
                }
            }
            if (!placeholderRemoved) {
                class_1661 pInv = serverPlayer.method_31548();
                for (int i = 0; i < pInv.method_5439(); i++) {
                    if (pInv.method_5438(i) == this.placeholderStack) {
                        pInv.method_5447(i, class_1799.field_8037);
                        break;
                    }
                }
            }

            // Copies are taken so that clearing the display inventory later does not affect the
            // collected stacks.
            List<class_1799> itemsFromGui = new ArrayList<>();
            for (int i = 0; i < this.bundleGuiInventorySize; i++) {
                class_1799 stackInSlot = this.bundleSlotsInventory.method_5438(i);
                if (!stackInSlot.method_7960()) itemsFromGui.add(stackInSlot.method_7972());
            }

            // Incremental accumulation: test BOTH item-type limit AND weight capacity item-by-item.
            // Stop at the FIRST item that would exceed either limit and return it and all subsequent
            // items to the player.
            class_9276 probeContents = class_9276.field_49289;
            Set<class_1792> uniqueTypesAccepted = new HashSet<>();
            List<class_1799> itemsAccepted = new ArrayList<>();
            List<class_1799> itemsToReturnToPlayer = new ArrayList<>();
            boolean overflowed = false;

            for (class_1799 stackFromGui : itemsFromGui) {
                // After the first overflow, every later stack is returned, even one of a type
                // already accepted, so the bundle keeps an unbroken prefix of the slots.
                if (overflowed) {
                    itemsToReturnToPlayer.add(stackFromGui);
                    continue;
                }
                boolean wouldExceedUniqueTypes = !uniqueTypesAccepted.contains(stackFromGui.method_7909())
                        && uniqueTypesAccepted.size() >= MAX_BUNDLE_GUI_SLOTS;
                // The probe adds a copy to a builder started from the contents accepted so far;
                // whatever remains in the copy did not fit by weight.
                var testCopy = stackFromGui.method_7972();
                class_9276.class_9277 probeBuilder = new class_9276.class_9277(probeContents);
                probeBuilder.method_57432(testCopy);
                boolean wouldExceedWeight = !testCopy.method_7960();

                if (wouldExceedUniqueTypes || wouldExceedWeight) {
                    overflowed = true;
                    itemsToReturnToPlayer.add(stackFromGui);
                } else {
                    // The probe result is kept only when the stack fit completely, so a rejected
                    // stack leaves the accepted contents unchanged.
                    probeContents = probeBuilder.method_57435();
                    uniqueTypesAccepted.add(stackFromGui.method_7909());
                    itemsAccepted.add(stackFromGui);
                }
            }

            // Rebuild the contents from the accepted items, adding them in reverse order.
            class_9276.class_9277 finalBuilder = new class_9276.class_9277(class_9276.field_49289);
            for (int i = itemsAccepted.size() - 1; i >= 0; i--) finalBuilder.method_57432(itemsAccepted.get(i).method_7972());
            class_9276 acceptedContents = finalBuilder.method_57435();

            // Built from a copy of the placeholder, so its components carry over except for the
            // placeholder flag, the contents and the name, which are reset here.
            class_1799 finalBundleStack = this.placeholderStack.method_7972();
            ShulkerPickup.stripPlaceholderFlag(finalBundleStack, ShulkerPickup.IS_PLACEHOLDER_BUNDLE_NBT_KEY);
            // Empty contents remove the component instead of storing an empty one.
            if (!acceptedContents.method_57429()) finalBundleStack.method_57379(class_9334.field_49650, acceptedContents);
            else finalBundleStack.method_57381(class_9334.field_49650);
            if (this.originalCustomName != null) finalBundleStack.method_57379(class_9334.field_49631, this.originalCustomName);
            else finalBundleStack.method_57381(class_9334.field_49631);

            // If the original slot is empty, put the bundle back directly.
            // Otherwise insert it into the inventory, or drop it if there is no room.
            if (serverPlayer.method_31548().method_5438(originalSlot).method_7960()) {
                serverPlayer.method_31548().method_5447(originalSlot, finalBundleStack);
            } else {
                // Mark this stack with shulkerbundle_ignore_pickup so the pickup logic skips it.
                var nbt = finalBundleStack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
                nbt.method_10556(ShulkerPickup.IGNORE_PICKUP_NBT_KEY, true);
                finalBundleStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));

                // If the inventory cannot take the bundle, it is dropped at the player.
                if (!serverPlayer.method_31548().method_7394(finalBundleStack))
                    serverPlayer.method_7328(finalBundleStack, false);
            }

            // Return items that didn't fit to the player.
            for (class_1799 returned : itemsToReturnToPlayer) {
                player.method_31548().method_7398(returned);
            }
        }
        // Cleared after the contents have been read, so a later close, or the client-side handler,
        // cannot hand out the same items twice.
        bundleSlotsInventory.method_5448();
    }
    /**
     * Server entry point: the caller must already have put placeholderStack where the bundle was,
     * because both this method and the close logic look for that exact instance.
     */
    public static void open(class_3222 player, class_9276 initialContents,
                            class_2561 originalCustomName, class_1792 originalBundleItemType,
                            class_1268 handContext, int originalSlot, class_1799 placeholderStack) {
        List<class_1799> itemsToDisplayInGui = new ArrayList<>();
        if (initialContents != null) {
            initialContents.method_57421().forEach(itemStack -> {
                if (!itemStack.method_7960()) itemsToDisplayInGui.add(itemStack.method_7972());
            });
        }
        // Over 27 stacks the menu is not opened: the player gets a message, and a rebuilt bundle
        // is put back, but only if the hand still holds the placeholder.
        if (itemsToDisplayInGui.size() > MAX_BUNDLE_GUI_SLOTS) {
            player.method_7353(class_2561.method_43469("text.shulkerbundle.bundle_limit_exceeded", MAX_BUNDLE_GUI_SLOTS).method_27692(class_124.field_1061), false);
            class_1799 originalBundleStack = new class_1799(originalBundleItemType);
            if (initialContents != null && !initialContents.method_57429()) originalBundleStack.method_57379(class_9334.field_49650, initialContents);
            if (originalCustomName != null) originalBundleStack.method_57379(class_9334.field_49631, originalCustomName);
            class_1799 currentHandStack = player.method_5998(handContext);
            if (currentHandStack == placeholderStack) {
                player.method_6122(handContext, originalBundleStack);
                player.field_7498.method_34252();
            }
            return;
        }
        int numberOfStacks = itemsToDisplayInGui.size();
        int autoRows;
        // For example, 12 stacks give 2 auto rows; a configured minimum can raise this but never
        // lower it.
        if (numberOfStacks <= 9) autoRows = 1;
        else if (numberOfStacks <= 18) autoRows = 2;
        else autoRows = 3;
        int minRows = ShulkerPickup.rowsForSlotCount(ModConfig.getInstance().getBundleGuiMinSlots());
        int rows = Math.max(autoRows, minRows);
        int guiInventorySize = rows * SLOTS_PER_ROW;
        class_1277 displayInventoryForGui = new class_1277(guiInventorySize);
        // The index is also bounded by the GUI size, since the configured minimum may produce a
        // different row count than the stacks need.
        for (int i = 0; i < itemsToDisplayInGui.size() && i < guiInventorySize; i++) displayInventoryForGui.method_5447(i, itemsToDisplayInGui.get(i));
        // The title falls back to the item's translation key when the bundle had no custom name.
        class_2561 screenTitle = originalCustomName != null ? originalCustomName : class_2561.method_43471(originalBundleItemType.method_7876());
        player.method_17355(new class_747(
            (syncId, playerInv, unusedPlayer) -> new BundleItemScreenHandler(syncId, playerInv, displayInventoryForGui, originalBundleItemType, originalCustomName, handContext, rows, originalSlot, placeholderStack),
            screenTitle
        ));
    }
    /**
     * Shift-click: a stack in a bundle slot moves into the player slots, and a stack in a player
     * slot moves into the bundle slots, where BundleGuiSlot's checks still apply.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = this.field_7761.get(slotIndex);
        if (slot != null && slot.method_7681()) {
            class_1799 originalStack = slot.method_7677();
            class_1799 newStack = originalStack.method_7972();
            if (slotIndex < this.bundleGuiInventorySize) {
                if (!this.method_7616(newStack, this.bundleGuiInventorySize, this.field_7761.size(), true)) return class_1799.field_8037;
            } else {
                if (!this.method_7616(newStack, 0, this.bundleGuiInventorySize, false)) return class_1799.field_8037;
            }
            if (newStack.method_7960()) slot.method_53512(class_1799.field_8037);
            else slot.method_53512(newStack);
            // If no items moved, an empty stack is returned so that the caller stops repeating the
            // move.
            if (newStack.method_7947() == originalStack.method_7947()) return class_1799.field_8037;
            slot.method_7667(player, newStack);
            return originalStack;
        }
        return class_1799.field_8037;
    }
    /**
     * The menu stays usable only while the original hand still holds a placeholder bundle of the
     * original item type; otherwise it closes.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        class_1799 stackInHand = player.method_5998(this.handContext);
        return ShulkerPickup.isPlaceholderBundle(stackInHand) && stackInHand.method_7909() == this.originalBundleItemType;
    }

}
