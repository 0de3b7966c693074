// Stand-in for Minecraft's Block.
package net.minecraft;

public class class_2248 {
	public static final class_2248 AIR = new class_2248();

	public static class_2248 method_9503(class_1792 item) {
		return item instanceof class_1747 blockItem ? blockItem.method_7711() : AIR;
	}
}
