/*
 * Runs server-side at the start of Player.drop and stops placeholder bundle or shulker box stacks
 * from becoming item entities, returning null in their place. When the matching item screen is not
 * open, or for shulkers is not in placeholder mode, the drop is simply cancelled. When that screen
 * is open and the dropped stack is the one in the hand that opened it, or that hand is now empty,
 * the screen is also closed. Every other stack drops normally.
 */
package be.dravefen.shulkerbundle.mixin;

import be.dravefen.shulkerbundle.BundleItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerItemScreenHandler;
import be.dravefen.shulkerbundle.ShulkerPickup;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerDropItemMixin {

    @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/entity/item/ItemEntity;", at = @At("HEAD"), cancellable = true)
    private void shulkerbundle_interceptPlaceholderDrop(ItemStack stackToDrop, boolean retainOwnership, CallbackInfoReturnable<ItemEntity> cir) {
        Player playerEntity = (Player) (Object) this;
        Level world = playerEntity.level();
        // Client-side calls and non-server players fall through to the vanilla drop.
        if (world.isClientSide() || !(playerEntity instanceof ServerPlayer player)) return;

        boolean isPlaceholderBundle = ShulkerPickup.isPlaceholderBundle(stackToDrop);
        boolean isPlaceholderShulker = ShulkerPickup.isPlaceholderShulkerBox(stackToDrop);

        if (isPlaceholderBundle) {
            if (!(player.containerMenu instanceof BundleItemScreenHandler currentBundleHandler)) {
                cir.setReturnValue(null);
                return;
            }
            ItemStack stackInOpeningHand = player.getItemInHand(currentBundleHandler.getHandContext());
            // `==` compares object identity, so this matches only the exact stack held in the
            // opening hand, not an equal copy.
            if (stackInOpeningHand == stackToDrop || (stackInOpeningHand.isEmpty() && stackToDrop.getCount() > 0 && ShulkerPickup.isPlaceholderBundle(stackToDrop))) {
                player.closeContainer();
                cir.setReturnValue(null);
                return;
            }
        } else if (isPlaceholderShulker) {
            if (!(player.containerMenu instanceof ShulkerItemScreenHandler currentShulkerHandler) || !currentShulkerHandler.isPlaceholderMode()) {
                cir.setReturnValue(null);
                return;
            }
            // The hand to check comes from the open shulker screen, which recorded the hand used
            // to open it.
            ItemStack stackInOpeningHand = player.getItemInHand(currentShulkerHandler.getHandUsed());
            if (stackInOpeningHand == stackToDrop || (stackInOpeningHand.isEmpty() && stackToDrop.getCount() > 0 && ShulkerPickup.isPlaceholderShulkerBox(stackToDrop))) {
                player.closeContainer();
                cir.setReturnValue(null);
                return;
            }
        }
    }
}
