/*
 * Mixin-generated getter that reads the int field field_7545 of class_1661 when an instance is
 * cast to this interface.
 */
package be.dravefen.shulkerbundle.mixin;

import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1661.class)
public interface PlayerInventoryAccess
{
	@Accessor("field_7545")
	int getSelectedSlot();
}
