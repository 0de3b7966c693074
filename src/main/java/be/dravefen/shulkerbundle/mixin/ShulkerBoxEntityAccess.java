/*
 * Mixin accessor that returns the field_12054 list of class_1799 held by class_2627 itself, not a
 * copy, so edits made through it change that object.
 */
package be.dravefen.shulkerbundle.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2627;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2627.class)
public interface ShulkerBoxEntityAccess
{
	@Accessor("field_12054")
	class_2371<class_1799> getInventory();
}
