// Stand-in for Minecraft's Registries: the item and screen handler type registries.
package net.minecraft;

public final class class_7923 {
	public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
	public static final class_2378<class_3917<?>> field_41187 = new class_2378<>();

	private class_7923() {
	}
}
