// Stand-in for Minecraft's Criteria: the inventory-changed advancement trigger.
package net.minecraft;

public final class class_174 {
	public static final class_2066 field_1195 = new class_2066();

	private class_174() {
	}
}
