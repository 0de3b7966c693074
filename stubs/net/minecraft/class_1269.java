// Stand-in for Minecraft's ActionResult: CONSUME, PASS and FAIL.
package net.minecraft;

public enum class_1269 {
	field_21466,
	field_5811,
	field_5814
}
