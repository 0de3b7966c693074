// Stand-in for Minecraft's Inventory (and Clearable).
package net.minecraft;

public interface class_1263 {
	int method_5439();

	class_1799 method_5438(int slot);

	void method_5447(int slot, class_1799 stack);

	void method_5431();

	default void method_5435(class_1657 player) {
	}

	/** Takes up to amount items out of a slot. */
	default class_1799 removeStack(int slot, int amount) {
		class_1799 taken = method_5438(slot).split(amount);
		if (!taken.method_7960()) method_5431();
		return taken;
	}

	default void method_5448() {
		for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
	}
}
