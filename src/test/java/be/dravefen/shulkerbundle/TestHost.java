package be.dravefen.shulkerbundle;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5894;
import net.minecraft.class_7439;
import net.minecraft.server.MinecraftServer;

/** The stand-in host, started once per JVM (the agent has applied the mod's mixins), and what tests read from it. */
final class TestHost {
	static final MinecraftServer SERVER = MinecraftServer.start(Path.of("world"), false);
	static final class_310 CLIENT = class_310.start();
	private static final AtomicInteger PLAYERS = new AtomicInteger();

	private TestHost() {
	}

	/** A new player on the multiplayer server, with the mod's client or without a client. */
	static class_3222 join(boolean withClient) {
		return SERVER.connect("Player" + PLAYERS.incrementAndGet(), withClient ? CLIENT : null);
	}

	/** The player walks over a dropped stack; returns what is left of it on the ground. */
	static class_1799 pickUp(class_3222 player, class_1799 stack) {
		class_1542 item = new class_1542(player.method_37908(), stack);
		player.method_37908().spawnEntity(item);
		item.onPlayerCollision(player);
		return stack;
	}

	static List<String> actionBar(class_3222 player) {
		return packets(player, class_5894.class).map(packet -> packet.text().getString()).toList();
	}

	static List<String> chat(class_3222 player) {
		return packets(player, class_7439.class).map(packet -> packet.content().getString()).toList();
	}

	static <T extends class_2596> Stream<T> packets(class_3222 player, Class<T> type) {
		return player.field_13987.sentPackets.stream().filter(type::isInstance).map(type::cast);
	}

	static List<String> console(int from) {
		return SERVER.consoleOutput.subList(from, SERVER.consoleOutput.size()).stream().map(class_2561::getString).toList();
	}
}
