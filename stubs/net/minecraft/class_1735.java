// Stand-in for Minecraft's Slot: one slot of an inventory, shown in a screen handler.
package net.minecraft;

public class class_1735 {
	public final class_1263 field_7871;
	private final int index;
	/** The slot's number in its screen handler. */
	public int id;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.index = index;
	}

	public int method_34266() {
		return index;
	}

	public class_1799 method_7677() {
		return field_7871.method_5438(index);
	}

	public boolean method_7681() {
		return !method_7677().method_7960();
	}

	public void method_53512(class_1799 stack) {
		field_7871.method_5447(index, stack);
		method_7668();
	}

	public void method_7668() {
		field_7871.method_5431();
	}

	public boolean method_7680(class_1799 stack) {
		return true;
	}

	public void method_7667(class_1657 player, class_1799 stack) {
		method_7668();
	}

	public class_1799 takeStack(int amount) {
		return field_7871.removeStack(index, amount);
	}

	/** Puts up to count items of the stack into this slot (if it may hold them); returns what is left. */
	public class_1799 insertStack(class_1799 stack, int count) {
		class_1799 here = method_7677();
		if (stack.method_7960() || !method_7680(stack) || !here.method_7960() && !class_1799.method_31577(here, stack)) return stack;
		int moved = Math.min(Math.min(count, stack.method_7947()), stack.method_7914() - here.method_7947());
		if (moved <= 0) return stack;
		if (here.method_7960()) {
			method_53512(stack.split(moved));
		} else {
			stack.method_7934(moved);
			here.method_7933(moved);
			method_7668();
		}
		return stack;
	}
}
