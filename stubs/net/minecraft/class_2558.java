// Stand-in for Minecraft's ClickEvent: what clicking a text does.
package net.minecraft;

public record class_2558(class_2559 action, String value) {
	public enum class_2559 {
		field_11745,
		field_11749,
		field_11750
	}
}
