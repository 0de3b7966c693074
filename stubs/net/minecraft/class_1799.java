// Stand-in for Minecraft's ItemStack: an item, a count and data components (compared by value).
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);
	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean method_7960() {
		return item == null || item == class_1802.AIR || count <= 0;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.AIR : item;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	public void method_7939(int count) {
		if (this != field_8037) this.count = count;
	}

	public void method_7933(int amount) {
		method_7939(count + amount);
	}

	public void method_7934(int amount) {
		method_7939(count - amount);
	}

	/**
	 * Reads only the item's own limit, unlike Minecraft, where a stack's max-stack-size component
	 * can change it.
	 */
	public int method_7914() {
		return method_7909().method_7882();
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) {
		// Returns only values set on this stack, so a component the item supplies by default gives
		// null here, while Minecraft falls back to the item's default components.
		return (T) components.get(type);
	}

	public <T> T method_57825(class_9331<? extends T> type, T fallback) {
		T value = method_57824(type);
		return value != null ? value : fallback;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<? super T> type, T value) {
		if (this == field_8037) return null;
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57381(class_9331<? extends T> type) {
		return (T) components.remove(type);
	}

	public class_1799 method_7972() {
		return method_46651(method_7947());
	}

	public class_1799 method_46651(int count) {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.components.putAll(components);
		return copy;
	}

	/** Takes up to amount items off this stack into a new stack. */
	public class_1799 split(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 part = method_46651(taken);
		method_7934(taken);
		return part;
	}

	public static boolean method_31577(class_1799 a, class_1799 b) {
		if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
		return a.method_7909() == b.method_7909() && a.components.equals(b.components);
	}

	/** Two lists of stacks with equal items, components and counts, in the same order. */
	public static boolean sameStacks(List<class_1799> a, List<class_1799> b) {
		if (a.size() != b.size()) return false;
		for (int i = 0; i < a.size(); i++) {
			if (!method_31577(a.get(i), b.get(i)) || a.get(i).method_7947() != b.get(i).method_7947()) return false;
		}
		return true;
	}

	@Override
	public String toString() {
		if (method_7960()) return "empty";
		class_2561 name = method_57824(class_9334.field_49631);
		return count + " " + item + (name != null ? " \"" + name.getString() + "\"" : "");
	}
}
