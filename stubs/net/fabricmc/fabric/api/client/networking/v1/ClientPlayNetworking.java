// Stand-in for Fabric API's ClientPlayNetworking over the stand-in host's loopback connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id.id(), handler) == null;
	}

	/** True while connected to a server (whose side of the mod takes every payload id it registered). */
	public static boolean canSend(class_8710.class_9154<?> id) {
		class_310 client = class_310.method_1551();
		return client != null && client.serverPlayer != null;
	}

	public static void send(class_8710 payload) {
		class_310 client = class_310.method_1551();
		if (client == null || client.serverPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
		ServerPlayNetworking.receive(client.serverPlayer, payload);
	}

	/** Called by the loopback connection with a payload that the server sent. */
	@SuppressWarnings("unchecked")
	public static void receive(class_8710 payload) {
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
		if (handler != null) handler.receive(payload, new Context() { });
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public interface Context {
	}
}
