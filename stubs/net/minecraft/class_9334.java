// Stand-in for Minecraft's DataComponentTypes: the components that the mod reads and writes.
package net.minecraft;

/**
 * Only these five types exist here; Minecraft defines many more.
 */
public final class class_9334 {
	public static final class_9331<class_9288> field_49622 = new class_9331<>("minecraft:container");
	public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
	public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
	public static final class_9331<class_9282> field_49644 = new class_9331<>("minecraft:dyed_color");
	public static final class_9331<class_9276> field_49650 = new class_9331<>("minecraft:bundle_contents");

	private class_9334() {
	}
}
