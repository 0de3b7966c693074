/*
 * Exposes the player inventory's `selected` field through a generated getter.
 */
package be.dravefen.shulkerbundle.mixin;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Inventory.class)
public interface InventoryAccess {
    @Accessor("selected")
    int getSelected();
}
