// Stand-in for Minecraft's Items: the items that the mod names, the ones that the example and tests
// play with, and the seventeen shulker boxes.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 AIR = register("air", new class_1792(64));
	public static final class_1792 field_17534 = register("cake", new class_1747(new class_2248(), 1));
	public static final class_1792 field_8741 = register("pumpkin_pie", new class_1792(64));
	public static final class_1792 field_27023 = register("bundle", new class_5537());
	/**
	 * Each block item here wraps a new block of its own, whereas Minecraft's items wrap the blocks
	 * registered in Blocks.
	 */
	public static final class_1792 STONE = register("stone", new class_1747(new class_2248(), 64));
	public static final class_1792 DIRT = register("dirt", new class_1747(new class_2248(), 64));
	public static final class_1792 COBBLESTONE = register("cobblestone", new class_1747(new class_2248(), 64));
	public static final class_1792 DIAMOND = register("diamond", new class_1792(64));
	public static final class_1792 IRON_INGOT = register("iron_ingot", new class_1792(64));
	public static final class_1792 SHULKER_BOX = register("shulker_box", new class_1747(new class_2480(null), 1));

	static {
		for (class_1767 color : class_1767.values()) {
			register(color.method_15434() + "_shulker_box", new class_1747(new class_2480(color), 1));
		}
	}

	public static final class_1792 RED_SHULKER_BOX = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "red_shulker_box"));

	private class_1802() {
	}

	private static class_1792 register(String path, class_1792 item) {
		return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), item);
	}
}
