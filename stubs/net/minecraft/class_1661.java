// Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 hotbar), 4 armour (36-39), off hand (40).
// Inserting merges into equal stacks (selected slot, off hand, then main) and then fills the first empty main slot.
package net.minecraft;

public class class_1661 implements class_1263, class_1275 {
	public static final int field_30639 = 40;
	public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
	private final class_2371<class_1799> armor = class_2371.method_10213(4, class_1799.field_8037);
	private final class_2371<class_1799> offHand = class_2371.method_10213(1, class_1799.field_8037);
	public int field_7545;
	public final class_1657 field_7546;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	@Override
	public int method_5439() {
		return 41;
	}

	@Override
	public class_1799 method_5438(int slot) {
		if (slot < 36) return field_7547.get(slot);
		return slot < field_30639 ? armor.get(slot - 36) : offHand.get(0);
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot < 36) field_7547.set(slot, stack);
		else if (slot < field_30639) armor.set(slot - 36, stack);
		else offHand.set(0, stack);
	}

	@Override
	public void method_5431() {
	}

	@Override
	public class_2561 method_5477() {
		return class_2561.method_43471("container.inventory");
	}

	/** Inserts what fits; true when any of the stack went in. */
	public boolean method_7394(class_1799 stack) {
		return insert(stack);
	}

	/** Gives the stack to the player, dropping what does not fit. */
	public void method_7398(class_1799 stack) {
		insert(stack);
		if (!stack.method_7960()) field_7546.method_7328(stack, false);
	}

	private boolean insert(class_1799 stack) {
		int before = stack.method_7947();
		int[] order = new int[37];
		order[0] = field_7545;
		order[1] = field_30639;
		for (int i = 0, n = 2; i < 36; i++) if (i != field_7545) order[n++] = i;
		for (int slot : order) {
			class_1799 here = method_5438(slot);
			if (stack.method_7960()) break;
			if (class_1799.method_31577(here, stack) && here.method_7947() < here.method_7914()) {
				int moved = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
				here.method_7933(moved);
				stack.method_7934(moved);
			}
		}
		for (int slot = 0; slot < 36 && !stack.method_7960(); slot++) {
			if (field_7547.get(slot).method_7960()) field_7547.set(slot, stack.split(stack.method_7914()));
		}
		return stack.method_7947() < before;
	}
}
