// Stand-in for Minecraft's ItemEntity: a stack lying in the world that a player can pick up.
package net.minecraft;

public class class_1542 {
	private final class_1937 world;
	private final class_1799 stack;

	public class_1542(class_1937 world, class_1799 stack) {
		this.world = world;
		this.stack = stack;
	}

	public class_1799 getStack() {
		return stack;
	}

	/** A player walks over the item: its inventory takes what it can; an emptied entity is removed. */
	public void onPlayerCollision(class_1657 player) {
		player.method_31548().method_7394(stack);
		if (stack.method_7960()) world.entities.remove(this);
	}
}
