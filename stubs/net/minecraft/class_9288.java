// Stand-in for Minecraft's ContainerComponent: the slots of a container item (up to its last non-empty slot).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9288 {
	private final List<class_1799> stacks;

	private class_9288(List<class_1799> stacks) {
		this.stacks = stacks;
	}

	public static class_9288 method_57493(List<class_1799> stacks) {
		int last = stacks.size() - 1;
		while (last >= 0 && stacks.get(last).method_7960()) last--;
		List<class_1799> copies = new ArrayList<>();
		for (int i = 0; i <= last; i++) copies.add(stacks.get(i).method_7972());
		return new class_9288(copies);
	}

	public Stream<class_1799> method_57489() {
		return stacks.stream().map(class_1799::method_7972);
	}

	public void method_57492(class_2371<class_1799> list) {
		for (int i = 0; i < list.size(); i++) {
			list.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_9288 container && class_1799.sameStacks(stacks, container.stacks);
	}

	@Override
	public int hashCode() {
		// The hash here depends only on the slot count, unlike Minecraft, which hashes the stacks
		// themselves; equal containers still hash equally.
		return stacks.size();
	}

	@Override
	public String toString() {
		return stacks.toString();
	}
}
