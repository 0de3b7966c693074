// Stand-in for Minecraft's Registry: values by identifier, in order of registration; other mods may add to it.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();

	public <V extends T> V register(class_2960 id, V value) {
		// Never refuses a late registration, unlike Minecraft's registries, which reject new
		// entries once frozen.
		if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration of " + id);
		ids.put(value, id);
		return value;
	}

	public class_2960 method_10221(T value) {
		return ids.get(value);
	}

	public Set<class_2960> method_10235() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	public T method_63535(class_2960 id) {
		return byId.get(id);
	}

	@Override
	public Iterator<T> iterator() {
		return Collections.unmodifiableCollection(byId.values()).iterator();
	}
}
