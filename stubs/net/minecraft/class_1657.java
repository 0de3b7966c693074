// Stand-in for Minecraft's PlayerEntity (with the Entity and LivingEntity members that the mod calls).
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public class class_1657 implements class_1275 {
	public final class_1723 field_7498;
	public class_1703 field_7512;
	private final class_1937 world;
	private final UUID uuid;
	private final String name;
	private final class_1661 inventory = new class_1661(this);
	private boolean sneaking;
	private int syncIdCounter;

	public class_1657(class_1937 world, UUID uuid, String name) {
		this.world = world;
		this.uuid = uuid;
		this.name = name;
		this.field_7498 = new class_1723(inventory);
		this.field_7512 = field_7498;
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public class_1937 method_37908() {
		return world;
	}

	public class_1937 method_5770() {
		return world;
	}

	public UUID method_5667() {
		return uuid;
	}

	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(name);
	}

	public boolean method_5715() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public class_1799 method_5998(class_1268 hand) {
		return inventory.method_5438(hand == class_1268.field_5808 ? inventory.field_7545 : class_1661.field_30639);
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : class_1661.field_30639, stack);
	}

	/** The arm swing is an animation for other players; nothing to keep here. */
	public void method_23667(class_1268 hand, boolean fromServerPlayer) {
	}

	/** A player's own sounds are played by its client; the server sends them to other players only. */
	public void method_5783(class_3414 sound, float volume, float pitch) {
	}

	public void method_7353(class_2561 message, boolean overlay) {
	}

	/** Drops the stack into the world as an item entity; null when nothing was dropped. */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		class_1542 entity = new class_1542(world, stack);
		world.spawnEntity(entity);
		return entity;
	}

	public OptionalInt method_17355(class_3908 factory) {
		if (field_7512 != field_7498) method_7346();
		syncIdCounter = syncIdCounter % 100 + 1;
		class_1703 handler = factory.createMenu(syncIdCounter, inventory, this);
		if (handler == null) return OptionalInt.empty();
		field_7512 = handler;
		return OptionalInt.of(syncIdCounter);
	}

	public void method_7346() {
		field_7512.method_7595(this);
		field_7512 = field_7498;
	}
}
