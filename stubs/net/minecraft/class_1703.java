// Stand-in for Minecraft's ScreenHandler: the slots of an open screen, the cursor, and vanilla clicks.
// A PICKUP click lets the items involved handle it first (the cursor's onStackClicked, then the slot's onClicked).
package net.minecraft;

import java.util.function.Consumer;

public abstract class class_1703 {
	public final class_2371<class_1735> field_7761 = class_2371.of();
	public final int field_7763;
	private final class_3917<?> type;
	private class_1799 cursorStack = class_1799.field_8037;
	private int revision;
	/** Where resyncs go: the owning player's connection. */
	public Consumer<class_2596> syncHandler;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> getType() {
		return type;
	}

	public abstract boolean method_7597(class_1657 player);

	public abstract class_1799 method_7601(class_1657 player, int slot);

	protected class_1735 method_7621(class_1735 slot) {
		slot.id = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	public class_2371<class_1799> method_7602() {
		class_2371<class_1799> stacks = class_2371.of();
		for (class_1735 slot : field_7761) stacks.add(slot.method_7677());
		return stacks;
	}

	public class_1799 method_34255() {
		return cursorStack;
	}

	public void method_34254(class_1799 stack) {
		cursorStack = stack;
	}

	public int method_37422() {
		revision = revision + 1 & 32767;
		return revision;
	}

	public void method_34252() {
		if (syncHandler != null) syncHandler.accept(new class_2649(field_7763, method_37422(), method_7602(), cursorStack));
	}

	public void method_7595(class_1657 player) {
		if (!cursorStack.method_7960()) {
			player.method_31548().method_7398(cursorStack);
			cursorStack = class_1799.field_8037;
		}
	}

	/** Moves the stack into the slots from start to end (exclusive): equal stacks first, then empty slots. */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		for (int pass = 0; pass < 2; pass++) {
			// The empty-slot pass keeps filling empty slots while items remain and checks no slot
			// limit, where vanilla fills one empty slot and stops.
			for (int i = 0; i < end - start && !stack.method_7960(); i++) {
				class_1735 slot = field_7761.get(fromLast ? end - 1 - i : start + i);
				class_1799 here = slot.method_7677();
				if (pass == 0 && stack.method_7914() > 1 && class_1799.method_31577(here, stack) && here.method_7947() < here.method_7914()) {
					int count = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
					stack.method_7934(count);
					here.method_7933(count);
					slot.method_7668();
					moved = true;
				} else if (pass == 1 && here.method_7960() && slot.method_7680(stack)) {
					slot.method_53512(stack.split(stack.method_7914()));
					moved = true;
				}
			}
		}
		return moved;
	}

	/**
	 * Action types without a branch here, such as vanilla's drag and creative clone clicks, do
	 * nothing in this stub.
	 */
	public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
		class_5536 clickType = button == 0 ? class_5536.field_27013 : class_5536.field_27014;
		if (actionType == class_1713.field_7790) {
			if (slotIndex == -999) {
				player.method_7328(clickType == class_5536.field_27013 ? cursorStack : cursorStack.split(1), true);
				if (clickType == class_5536.field_27013) cursorStack = class_1799.field_8037;
				return;
			}
			pickup(field_7761.get(slotIndex), clickType, player);
		} else if (actionType == class_1713.field_7794) {
			class_1735 slot = field_7761.get(slotIndex);
			// This makes no check that the player may take from the slot, which vanilla makes
			// before quick-moving.
			class_1799 moved = method_7601(player, slotIndex);
			while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909()) moved = method_7601(player, slotIndex);
		} else if (actionType == class_1713.field_7791) {
			class_1735 slot = field_7761.get(slotIndex);
			class_1661 inventory = player.method_31548();
			class_1799 other = inventory.method_5438(button);
			class_1799 here = slot.method_7677();
			if (!other.method_7960() && !slot.method_7680(other)) return;
			inventory.method_5447(button, here);
			slot.method_53512(other);
		} else if (actionType == class_1713.field_7795) {
			class_1735 slot = field_7761.get(slotIndex);
			if (!cursorStack.method_7960() || !slot.method_7681()) return;
			player.method_7328(slot.takeStack(button == 0 ? 1 : slot.method_7677().method_7947()), true);
		} else if (actionType == class_1713.field_7793) {
			// This is a single forward pass, where vanilla takes from partly filled stacks before
			// full ones and walks backwards on a right click.
			for (class_1735 slot : field_7761) {
				if (cursorStack.method_7960() || cursorStack.method_7947() >= cursorStack.method_7914()) break;
				if (slot.id != slotIndex && class_1799.method_31577(slot.method_7677(), cursorStack)) {
					cursorStack.method_7933(slot.takeStack(cursorStack.method_7914() - cursorStack.method_7947()).method_7947());
				}
			}
		}
	}

	private void pickup(class_1735 slot, class_5536 clickType, class_1657 player) {
		class_1799 slotStack = slot.method_7677();
		class_5630 cursor = new class_5630() {
			@Override
			public boolean set(class_1799 stack) {
				cursorStack = stack;
				return true;
			}
		};
		if (cursorStack.method_7909().method_31565(cursorStack, slot, clickType, player)) return;
		if (slotStack.method_7909().method_31566(slotStack, cursorStack, slot, clickType, player, cursor)) return;
		boolean left = clickType == class_5536.field_27013;
		if (slotStack.method_7960()) {
			cursorStack = slot.insertStack(cursorStack, left ? cursorStack.method_7947() : 1);
		} else if (cursorStack.method_7960()) {
			cursorStack = slot.takeStack(left ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2);
			slot.method_7667(player, cursorStack);
		} else if (class_1799.method_31577(slotStack, cursorStack)) {
			cursorStack = slot.insertStack(cursorStack, left ? cursorStack.method_7947() : 1);
		} else if (slot.method_7680(cursorStack)) {
			slot.method_53512(cursorStack);
			cursorStack = slotStack;
		}
	}
}
