// Stand-in for Minecraft's ServerPlayerEntity: a connected player. Messages and inventory updates go out
// as packets through its network handler; using an item fires Fabric's UseItemCallback first, as Fabric does.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final class_3244 field_13987 = new class_3244(this);
	private final MinecraftServer server;

	public class_3222(MinecraftServer server, class_1937 world, UUID uuid, String name) {
		super(world, uuid, name);
		this.server = server;
		field_7498.syncHandler = field_13987::method_14364;
	}

	public class_2168 method_64396() {
		return new class_2168(server, this, server.getPermissionLevel(this), this::method_64398);
	}

	public void method_64398(class_2561 message) {
		method_7353(message, false);
	}

	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		field_13987.method_14364(overlay ? new class_5894(message) : new class_7439(message));
	}

	@Override
	public OptionalInt method_17355(class_3908 factory) {
		OptionalInt syncId = super.method_17355(factory);
		if (syncId.isPresent()) {
			field_7512.syncHandler = field_13987::method_14364;
			field_7512.method_34252();
		}
		return syncId;
	}

	/** The player uses the item in a hand (right click). */
	public class_1269 interactItem(class_1268 hand) {
		class_1269 result = UseItemCallback.EVENT.invoker().interact(this, method_37908(), hand);
		if (result != class_1269.field_5811) return result;
		return method_5998(hand).method_7909().method_7836(method_37908(), this, hand);
	}

	/** The player drops from the selected slot (the drop key): the whole stack or one item, split off the slot's stack. */
	public void dropSelectedItem(boolean entireStack) {
		class_1661 inventory = method_31548();
		method_7328(inventory.removeStack(inventory.field_7545, entireStack ? inventory.method_5438(inventory.field_7545).method_7947() : 1), false);
	}
}
