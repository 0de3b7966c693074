package be.dravefen.shulkerbundle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.class_1542;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5894;
import net.minecraft.class_7439;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/** The stand-in host, started once per JVM (the agent has applied the mod's mixins), and what tests read from it. */
final class TestHost {
	/**
	 * This runs the folder clean-up before the server opens its world. It happens once per JVM,
	 * when the class is first used.
	 */
	static final MinecraftServer SERVER = startInAFreshRunFolder();
	static final class_310 CLIENT = class_310.start();
	private static final AtomicInteger PLAYERS = new AtomicInteger();
	/**
	 * These are 28 test kinds, registered once under the "test" namespace, and each stacks to 64.
	 * kinds(count) can hand out at most this many.
	 */
	private static final List<class_1792> KINDS = IntStream.range(0, 28)
			.mapToObj(i -> class_7923.field_41178.register(class_2960.method_60655("test", "kind_" + i), new class_1792(64))).toList();

	private TestHost() {
	}

	/** Player names repeat from one run to the next: the world and config files of an earlier run go first. */
	private static MinecraftServer startInAFreshRunFolder() {
		for (String folder : List.of("world", "config")) {
			try (Stream<Path> files = Files.walk(Path.of(folder))) {
				// Deepest paths go first, so each folder is already empty when its own delete
				// comes.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			} catch (NoSuchFileException e) {
				// a first run
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return MinecraftServer.start(Path.of("world"), false);
	}

	/** A new player on the multiplayer server, with the mod's client or without a client. */
	static class_3222 join(boolean withClient) {
		// The counter runs for the whole JVM, so every call gets a new name: Player1, Player2 and
		// so on. A player without a client is passed null here.
		return SERVER.connect("Player" + PLAYERS.incrementAndGet(), withClient ? CLIENT : null);
	}

	/** A new player without a client, with op level 2 (which the multiplayer defaults ask for). */
	static class_3222 joinOp() {
		class_3222 player = join(false);
		SERVER.setOpLevel(player, 2);
		return player;
	}

	/** One item each of as many different kinds. */
	static class_1799[] kinds(int count) {
		// A count above 28 throws IndexOutOfBoundsException, and a count of 0 gives an empty
		// array.
		return KINDS.subList(0, count).stream().map(class_1799::new).toArray(class_1799[]::new);
	}

	/** A bundle holding the stacks, in this order. */
	static class_1799 bundleOf(class_1799... stacks) {
		class_9276.class_9277 builder = new class_9276.class_9277(class_9276.field_49289);
		// The stacks are added from last to first. Each add goes in front of the earlier ones, so
		// the bundle ends up in argument order.
		for (int i = stacks.length - 1; i >= 0; i--) builder.method_57432(stacks[i].method_7972());
		class_1799 bundle = new class_1799(class_1802.field_27023);
		bundle.method_57379(class_9334.field_49650, builder.method_57435());
		return bundle;
	}

	/** A shulker box of the given kind holding the stacks from its first slot on. */
	static class_1799 boxOf(class_1792 box, class_1799... stacks) {
		class_1799 stack = new class_1799(box);
		stack.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(stacks)));
		return stack;
	}

	static List<String> contents(class_1799 stack) {
		class_9288 box = stack.method_57824(class_9334.field_49622);
		class_9276 bundle = stack.method_57824(class_9334.field_49650);
		// A box's contents win over a bundle's, and a stack with neither gives an empty list.
		Stream<class_1799> stacks = box != null ? box.method_57489() : bundle != null ? bundle.method_59707() : Stream.empty();
		// Empty slots are left out, so a box with items in slots 0 and 5 lists two entries.
		return stacks.filter(s -> !s.method_7960()).map(class_1799::toString).toList();
	}

	static boolean hasFlag(class_1799 stack, String key) {
		// A stack without the component falls back to the default given here, so this never reads
		// a null component.
		return stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10577(key);
	}

	/** A left click in a mod GUI, after the mod's cooldown for fast clicks. */
	static void slowClick(class_1703 gui, int slot, class_1713 action, class_3222 player) {
		try {
			// The wait is 10 ms past the cooldown, so the click is not taken as a fast one right
			// at the boundary. An interrupt ends the test with an IllegalStateException.
			Thread.sleep(ShulkerPickup.CLICK_COOLDOWN_MS + 10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Button 0 is the left click.
		gui.method_7593(slot, 0, action, player);
	}

	/** The player walks over a dropped stack; returns what is left of it on the ground. */
	static class_1799 pickUp(class_3222 player, class_1799 stack) {
		class_1542 item = new class_1542(player.method_37908(), stack);
		player.method_37908().spawnEntity(item);
		item.onPlayerCollision(player);
		// The very stack passed in is returned, so what is left is whatever the pick-up did not
		// take out of it in place.
		return stack;
	}

	static List<String> actionBar(class_3222 player) {
		return packets(player, class_5894.class).map(packet -> packet.text().getString()).toList();
	}

	static List<String> chat(class_3222 player) {
		return packets(player, class_7439.class).map(packet -> packet.content().getString()).toList();
	}

	static <T extends class_2596> Stream<T> packets(class_3222 player, Class<T> type) {
		// This holds every packet recorded for the player so far, in order, including ones from
		// earlier steps of the test.
		return player.field_13987.sentPackets.stream().filter(type::isInstance).map(type::cast);
	}

	static List<String> console(int from) {
		return SERVER.consoleOutput.subList(from, SERVER.consoleOutput.size()).stream().map(class_2561::getString).toList();
	}
}
