// Stand-in for Minecraft's ShulkerBoxBlockEntity: only the inventory field that the mod's accessor names.
package net.minecraft;

public class class_2627 {
	private class_2371<class_1799> field_12054 = class_2371.method_10213(27, class_1799.field_8037);
}
