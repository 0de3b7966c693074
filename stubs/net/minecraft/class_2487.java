// Stand-in for Minecraft's NbtCompound: named boolean and int values, compared by value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public boolean method_10545(String key) {
		return values.containsKey(key);
	}

	public boolean method_10577(String key) {
		// Only a value put as a boolean reads true here; Minecraft reads any number, so an int of
		// 1 gives true.
		return values.get(key) instanceof Boolean value && value;
	}

	public int method_10550(String key) {
		return values.get(key) instanceof Integer value ? value : 0;
	}

	public void method_10556(String key, boolean value) {
		values.put(key, value);
	}

	public void method_10569(String key, int value) {
		values.put(key, value);
	}

	public void method_10551(String key) {
		values.remove(key);
	}

	public boolean method_33133() {
		return values.isEmpty();
	}

	public class_2487 copy() {
		class_2487 copy = new class_2487();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2487 nbt && values.equals(nbt.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
