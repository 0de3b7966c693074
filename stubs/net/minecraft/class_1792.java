// Stand-in for Minecraft's Item: a registered kind of item with a maximum stack size.
package net.minecraft;

public class class_1792 {
	private final int maxCount;

	public class_1792(int maxCount) {
		this.maxCount = maxCount;
	}

	public int method_7882() {
		return maxCount;
	}

	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return (this instanceof class_1747 ? "block." : "item.") + id.method_12836() + "." + id.method_12832();
	}

	/** Use: nothing happens for a plain item. */
	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1269.field_5811;
	}

	/** This item, held on the cursor, is clicked onto a slot; true when the item handled the click. */
	public boolean method_31565(class_1799 stack, class_1735 slot, class_5536 clickType, class_1657 player) {
		return false;
	}

	/** A stack is clicked onto this item in a slot; true when the item handled the click. */
	public boolean method_31566(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference) {
		return false;
	}

	@Override
	public String toString() {
		return class_7923.field_41178.method_10221(this).toString();
	}
}
