/*
 * Intercepts every container click on the server before vanilla handling, for two kinds of menus:
 * bundle menus, and shulker menus in placeholder mode. First, a click on a player-inventory slot
 * holding the exact placeholder stack that opened the menu closes the menu and swallows the click.
 * Then, for those same menus, selected click types are dropped when ShulkerPickup reports the
 * click as too fast.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.BundleItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerPickup;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.world.inventory.AbstractContainerMenu.class)
public abstract class AbstractContainerMenuClickMixin {

    @Shadow public abstract Slot getSlot(int slotIndex);

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void shulkerbundle_handlePlaceholderAndFastClick(int slotIndex, int button, ContainerInput actionType, Player playerEntity, CallbackInfo ci) {
        // Client-side calls and non-ServerPlayer players return at once, so vanilla handling runs
        // unchanged for them.
        if (playerEntity.level().isClientSide() || !(playerEntity instanceof ServerPlayer player)) return;
        // The cast goes through Object because the mixin class is not statically an
        // AbstractContainerMenu.
        AbstractContainerMenu thisHandler = (AbstractContainerMenu)(Object)this;

        if (thisHandler instanceof ShulkerItemScreenHandler shulkerHandler && shulkerHandler.isPlaceholderMode()) {
            // A negative index is turned into null instead of being passed to getSlot.
            Slot clickedSlot = slotIndex >= 0 ? this.getSlot(slotIndex) : null;
            if (clickedSlot != null && clickedSlot.container == player.getInventory()) {
                ItemStack stackInClickedSlot = clickedSlot.getItem();
                // The == check is object identity, not item equality, so an identical copy
                // elsewhere in the inventory does not match.
                if (stackInClickedSlot == shulkerHandler.getStackUsedToOpenGui() && ShulkerPickup.isPlaceholderShulkerBox(stackInClickedSlot)) {
                    player.closeContainer();
                    // Cancelling at HEAD means vanilla clicked never runs, so the opening stack is
                    // never moved.
                    ci.cancel();
                    return;
                }
            }
        } else if (thisHandler instanceof BundleItemScreenHandler bundleHandler) {
            Slot clickedSlot = slotIndex >= 0 ? this.getSlot(slotIndex) : null;
             if (clickedSlot != null && clickedSlot.container == player.getInventory()) {
                ItemStack stackInClickedSlot = clickedSlot.getItem();
                // The stack is read from the player's hand each time, using the hand the bundle
                // menu recorded.
                ItemStack stackInOpeningHand = player.getItemInHand(bundleHandler.getHandContext());
                if (stackInClickedSlot == stackInOpeningHand && ShulkerPickup.isPlaceholderBundle(stackInClickedSlot)) {
                    player.closeContainer();
                    ci.cancel();
                    return;
                }
            }
        }

        boolean isMonitoredGui = thisHandler instanceof BundleItemScreenHandler || (thisHandler instanceof ShulkerItemScreenHandler && ((ShulkerItemScreenHandler) thisHandler).isPlaceholderMode());

        if (isMonitoredGui) {
            boolean applyCooldownCheck = false;
            if (actionType == ContainerInput.PICKUP) {
                // Buttons 0 and 1 are checked only when the cursor is empty; button 4 is checked
                // whatever the cursor holds.
                if ((button == 0 || button == 1) && ((Player)playerEntity).containerMenu.getCarried().isEmpty()) {
                    applyCooldownCheck = true;
                } else if (button == 4) {
                    applyCooldownCheck = true;
                }
            } else if (actionType == ContainerInput.QUICK_MOVE || actionType == ContainerInput.THROW || actionType == ContainerInput.SWAP || actionType == ContainerInput.PICKUP_ALL) {
                applyCooldownCheck = true;
            }
            // Because of the &&, isClickTooFast is called only for click types that need the
            // check.
            if (applyCooldownCheck && ShulkerPickup.isClickTooFast(player,true)) {
                ci.cancel();
            }
        }
    }
}
