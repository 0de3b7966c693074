// Stand-in for Minecraft's World: the server's world, holding the item entities dropped in it.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
	private final MinecraftServer server;
	public final List<class_1542> entities = new CopyOnWriteArrayList<>();

	public class_1937(MinecraftServer server) {
		this.server = server;
	}

	public boolean method_8608() {
		return server == null;
	}

	public MinecraftServer method_8503() {
		return server;
	}

	public void spawnEntity(class_1542 entity) {
		entities.add(entity);
	}
}
