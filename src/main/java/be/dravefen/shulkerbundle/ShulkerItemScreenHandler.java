/*
 * Lets a player edit a shulker box item's contents through a GUI. open copies the stored contents
 * into a plain class_1277 of rows × 9 slots, shown above the player's 36 inventory slots, and
 * gives the player a factory that builds the handler around it. On close, on the server only, the
 * stack that opened the GUI is found by reference and removed. A copy of it is then rebuilt from
 * the GUI slots, freed of its placeholder flag, given back its original name, and returned to
 * originalSlot, the inventory or the ground. Shift-clicks move stacks between the two slot ranges,
 * and in placeholder mode the GUI stays usable only while the hand still holds a matching
 * placeholder.
 */
package be.dravefen.shulkerbundle;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9279;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public class ShulkerItemScreenHandler extends class_1703 {
    /**
     * Display inventory filled by open; its first shulkerGuiInventorySize slots are the box's
     * contents and are read back on close.
     */
    private final class_1263 shulkerSlotsInventory;
    private final int shulkerGuiInventorySize;
    /**
     * The exact stack object the GUI was opened from. Close looks for it with ==, so an equal but
     * distinct stack elsewhere does not count, and the rebuilt box starts as a copy of it.
     */
    private final class_1799 stackUsedToOpenGui;
    private final class_2561 originalCustomName;
    private final class_1792 originalShulkerItemType;
    private final class_1268 handUsed;
    /**
     * In placeholder mode the GUI slots hold the contents, so close rebuilds the box even when the
     * opened stack can no longer be found, and method_7597 requires the placeholder in hand.
     */
    private final boolean placeholderMode;
    /**
     * Player inventory index the rebuilt box goes back into, but only if that slot is empty on
     * close.
     */
    private final int originalSlot;
    public static final int SLOTS_PER_ROW = 9;
    /**
     * Slot for the box's own rows. It refuses blacklisted items and placeholder boxes or bundles,
     * so neither kind of placeholder can end up in the contents written back on close. Anything
     * else defers to the base slot's check.
     */
    private static class ShulkerGuiSlot extends class_1735 {
        public ShulkerGuiSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }
        @Override
        public boolean method_7680(class_1799 stackToInsert) {
            if (ShulkerPickup.GUI_SHULKER_BLACKLIST.contains(stackToInsert.method_7909())) return false;
            if (ShulkerPickup.isPlaceholderShulkerBox(stackToInsert) || ShulkerPickup.isPlaceholderBundle(stackToInsert)) return false;
            return super.method_7680(stackToInsert);
        }
    }
    public ShulkerItemScreenHandler(int syncId, class_1661 playerInventory, class_1263 displayInventory, class_3917<?> handlerType, int rows,
                                    class_1799 stackUsedToOpenGui, class_2561 originalCustomName, class_1792 originalShulkerItemType,
                                    class_1268 handUsed, boolean placeholderMode, int originalSlot) {
        super(handlerType, syncId);
        this.shulkerSlotsInventory = displayInventory;
        // For example, rows 3 gives 27 box slots.
        this.shulkerGuiInventorySize = rows * SLOTS_PER_ROW;
        this.stackUsedToOpenGui = stackUsedToOpenGui;
        this.originalCustomName = originalCustomName;
        this.originalShulkerItemType = originalShulkerItemType;
        this.handUsed = handUsed;
        this.placeholderMode = placeholderMode;
        this.originalSlot = originalSlot;
        shulkerSlotsInventory.method_5435(playerInventory.field_7546);
        int yOffsetShulker = 18;
        // Box slots come first as indices 0..rows*9-1, row by row, 18 pixels apart from y 18. For
        // example, slot 13 is row 1, column 4, at x 80, y 36.
        for (int r = 0; r < rows; ++r) for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new ShulkerGuiSlot(shulkerSlotsInventory, c + r * SLOTS_PER_ROW, 8 + c * 18, yOffsetShulker + r * 18));
        // Player rows start 14 below the last box row; rows 3 gives 18 + 54 + 14 = 86.
        int yOffsetPlayer = yOffsetShulker + (rows * 18) + 14;
        // Player inventory indices 9..35 fill handler slots rows*9 through rows*9+26.
        for (int r = 0; r < 3; ++r) for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new class_1735(playerInventory, c + r * SLOTS_PER_ROW + 9, 8 + c * 18, yOffsetPlayer + r * 18));
        // Hotbar indices 0..8 come last, 58 below the main rows (y 144 for rows 3), so the handler
        // holds rows*9 + 36 slots in all.
        for (int c = 0; c < SLOTS_PER_ROW; ++c) this.method_7621(new class_1735(playerInventory, c, 8 + c * 18, yOffsetPlayer + 58));
    }
    public boolean isPlaceholderMode() { return placeholderMode; }
    public class_1799 getStackUsedToOpenGui() { return stackUsedToOpenGui; }
    public class_1268 getHandUsed() { return handUsed; }
    /**
     * Runs the base close, forgets the player's last click time, and then, on the server, rebuilds
     * and returns the box. The display inventory is cleared on every path that gets past the
     * guard.
     */
    @Override
    public void method_7595(class_1657 player) {
        // Guard against re-entry: the closing logic must only run once per handler.
        if (ShulkerPickup.HANDLERS_CLOSED_BY_MOD.contains(this)) return;
        // The handler is marked before any other step, so a second call for it returns at once,
        // even one made while this call is still running.
        ShulkerPickup.HANDLERS_CLOSED_BY_MOD.add(this);

        super.method_7595(player);
        ShulkerPickup.playerLastClickTime.remove(player.method_5667());

        // Only the server side, with a class_3222 player, writes the box back; elsewhere only the
        // display inventory is cleared.
        if (!player.method_37908().method_8608() && player instanceof class_3222 serverPlayer) {
            class_1661 pInv = serverPlayer.method_31548();
            boolean stackFound = true;
            // The opened stack is looked for by identity in three places in turn: the method_34255
            // stack of serverPlayer.field_7498, the stack in handUsed, then each inventory slot.
            // The first place holding it is emptied, so the old stack does not remain beside the
            // rebuilt one.
            if (serverPlayer.field_7498.method_34255() == this.stackUsedToOpenGui) {
                serverPlayer.field_7498.method_34254(class_1799.field_8037);
            } else if (serverPlayer.method_5998(handUsed) == this.stackUsedToOpenGui) {
                serverPlayer.method_6122(handUsed, class_1799.field_8037);
            } else {
                stackFound = false;
                // Stops at the first slot holding that very object; a slot with an equal copy is
                // left alone.
                for (int i = 0; i < pInv.method_5439(); i++) {
                    if (pInv.method_5438(i) == this.stackUsedToOpenGui) {
                        pInv.method_5447(i, class_1799.field_8037);
                        stackFound = true;
                        break;
                    }
                }
            }
            // Outside placeholder mode the box itself was opened: one that has left the player keeps its contents, so none is given back.
            if (!stackFound && !this.placeholderMode) {
                shulkerSlotsInventory.method_5448();
                return;
            }

            // Write the GUI's slots back into the box, keeping everything else the placeholder copied from it.
            class_2371<class_1799> itemsFromGui = class_2371.method_10213(this.shulkerGuiInventorySize, class_1799.field_8037);
            for (int i = 0; i < this.shulkerGuiInventorySize; i++) itemsFromGui.set(i, this.shulkerSlotsInventory.method_5438(i).method_7972());
            class_1799 finalShulkerStack = this.stackUsedToOpenGui.method_7972();
            ShulkerPickup.stripPlaceholderFlag(finalShulkerStack, ShulkerPickup.IS_PLACEHOLDER_SHULKER_NBT_KEY);
            // An all-empty GUI removes the contents component instead of storing a list of empty
            // stacks, so a box emptied in the GUI comes back with no field_49622 entry.
            if (itemsFromGui.stream().allMatch(class_1799::method_7960)) finalShulkerStack.method_57381(class_9334.field_49622);
            else finalShulkerStack.method_57379(class_9334.field_49622, class_9288.method_57493(itemsFromGui));
            // Puts back the name the box had when opened, or removes any name if it had none.
            if (this.originalCustomName != null) finalShulkerStack.method_57379(class_9334.field_49631, this.originalCustomName);
            else finalShulkerStack.method_57381(class_9334.field_49631);

            // If the original slot is empty, put the box back directly.
            // Otherwise insert it into the inventory, or drop it if there is no room.
            if (pInv.method_5438(originalSlot).method_7960()) {
                // The slot is reused only when empty, so nothing the player put there meanwhile is
                // overwritten.
                pInv.method_5447(originalSlot, finalShulkerStack);
            } else {
                // Mark this stack with shulkerbundle_ignore_pickup so the pickup logic skips it.
                var nbt = finalShulkerStack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
                nbt.method_10556(ShulkerPickup.IGNORE_PICKUP_NBT_KEY, true);
                finalShulkerStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));

                if (!pInv.method_7394(finalShulkerStack))
                    serverPlayer.method_7328(finalShulkerStack, false);
            }
        }
        shulkerSlotsInventory.method_5448();
    }
    /**
     * Builds the GUI's starting state. A rows*9 list of empty stacks is overwritten from
     * originalContents when given, so null opens an empty GUI, and is then copied slot by slot
     * into a new display inventory. The factory captures these values and passes placeholderStack
     * as the stack close will look for.
     */
    public static void open(class_3222 player, class_1799 placeholderStack, class_9288 originalContents,
                            class_2561 originalCustomName, class_1792 originalShulkerItemType, class_1268 hand,
                            boolean placeholderMode, int originalSlot, class_3917<?> handlerType, int rows) {
        int guiInventorySize = rows * SLOTS_PER_ROW;
        class_2371<class_1799> contents = class_2371.method_10213(guiInventorySize, class_1799.field_8037);
        if (originalContents != null) originalContents.method_57492(contents);
        class_1277 displayInventoryForGui = new class_1277(guiInventorySize);
        for (int i = 0; i < guiInventorySize; i++) displayInventoryForGui.method_5447(i, contents.get(i));
        // The title is the original custom name, or one made from originalShulkerItemType when
        // there is none.
        class_2561 screenTitle = originalCustomName != null ? originalCustomName : class_2561.method_43471(originalShulkerItemType.method_7876());
        player.method_17355(new class_747(
            (syncId, playerInv, unusedPlayer) -> new ShulkerItemScreenHandler(syncId, playerInv, displayInventoryForGui, handlerType, rows, placeholderStack, originalCustomName, originalShulkerItemType, hand, placeholderMode, originalSlot),
            screenTitle
        ));
    }
    /**
     * Moves the clicked slot's stack across, working on a copy. Box slots go into the player range
     * [size, slot count) with the boolean true, and player slots go into [0, size) with false; for
     * example, with rows 1 a box slot goes into 9..44. If method_7616 fails or the count is
     * unchanged, the result is empty. Otherwise the slot keeps the remainder (empty at zero),
     * method_7667 gets the moved-from copy, and the original stack is returned.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = this.field_7761.get(slotIndex);
        if (slot != null && slot.method_7681()) {
            class_1799 originalStack = slot.method_7677();
            class_1799 newStack = originalStack.method_7972();
            if (slotIndex < this.shulkerGuiInventorySize) {
                if (!this.method_7616(newStack, this.shulkerGuiInventorySize, this.field_7761.size(), true)) return class_1799.field_8037;
            } else {
                if (!this.method_7616(newStack, 0, this.shulkerGuiInventorySize, false)) return class_1799.field_8037;
            }
            if (newStack.method_7960()) slot.method_53512(class_1799.field_8037);
            else slot.method_53512(newStack);
            // Nothing moved, so the caller gets an empty stack.
            if (newStack.method_7947() == originalStack.method_7947()) return class_1799.field_8037;
            slot.method_7667(player, newStack);
            return originalStack;
        }
        return class_1799.field_8037;
    }
    /**
     * Outside placeholder mode this is always true. In it, the result is true only while handUsed
     * holds a placeholder shulker box of originalShulkerItemType, so a swapped item or a
     * placeholder of another box type fails the check.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        if (!placeholderMode) return true;
        class_1799 stackInHand = player.method_5998(this.handUsed);
        return ShulkerPickup.isPlaceholderShulkerBox(stackInHand) && stackInHand.method_7909() == this.originalShulkerItemType;
    }
}
