/*
 * Inserts an item stack into a list of stacks in place: matching stacks are topped up first, then
 * any leftover goes into the first empty slot, and what did not fit is returned. The input is
 * copied, so the caller's stack is left unchanged.
 */
package be.dravefen.shulkerbundle;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class ShulkerInventory {
    private final class_2371<class_1799> inventory;
    private final int size;
    public ShulkerInventory(class_2371<class_1799> inventory) {
        this.inventory = inventory;
        this.size = inventory.size();
    }
    public class_1799 addStack(class_1799 stack) {
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 remainingStack = stack.method_7972();
        addToExistingSlot(remainingStack);
        // The whole leftover goes into one empty slot, so a nonempty result means no empty slot
        // was found.
        if (!remainingStack.method_7960()) {
            addToNewSlot(remainingStack);
        }
        return remainingStack;
    }
    private void addToExistingSlot(class_1799 stack) {
        for (int i = 0; i < size; i++) {
            if (stack.method_7960()) {
                return;
            }
            class_1799 existingStack = inventory.get(i);
            if (class_1799.method_31577(existingStack, stack)) {
                transfer(stack, existingStack);
            }
        }
    }
    private void addToNewSlot(class_1799 stack) {
        for (int i = 0; i < size; i++) {
            if (stack.method_7960()) {
                return;
            }
            class_1799 existingStack = inventory.get(i);
            if (existingStack.method_7960()) {
                inventory.set(i, stack.method_7972());
                // Zeroing the working copy tells addStack that everything was placed.
                stack.method_7939(0);
                return;
            }
        }
    }
    private void transfer(class_1799 source, class_1799 target) {
        // Example: a target holding 60 with a limit of 64 and a source of 10 moves 4, leaving 6 in
        // the source; a full target moves nothing.
        int availableSpace = target.method_7914() - target.method_7947();
        int amountToTransfer = Math.min(source.method_7947(), availableSpace);
        if (amountToTransfer > 0) {
            target.method_7933(amountToTransfer);
            source.method_7934(amountToTransfer);
        }
    }
    public class_2371<class_1799> getInventory() {
        return inventory;
    }
}
