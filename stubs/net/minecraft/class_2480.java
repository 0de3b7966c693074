// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box block, plain (no colour) or dyed.
package net.minecraft;

public class class_2480 extends class_2248 {
	private final class_1767 color;

	public class_2480(class_1767 color) {
		this.color = color;
	}

	public class_1767 method_10528() {
		return color;
	}
}
