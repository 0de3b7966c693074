// Stand-in for Minecraft's InventoryChangedCriterion. Advancements are not stood in: a trigger grants nothing.
package net.minecraft;

public class class_2066 {
	public void method_8950(class_3222 player, class_1661 inventory, class_1799 stack) {
	}
}
