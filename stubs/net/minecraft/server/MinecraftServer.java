// Stand-in for Minecraft's server: the host that starts the mod ("main" entrypoints, once per JVM), builds
// its command dispatcher, connects players (with or without a stood-in client), runs commands and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3917;
import net.minecraft.class_5218;
import net.minecraft.class_634;
import net.minecraft.class_7157;

public class MinecraftServer {
	private static boolean bootstrapped;
	private final Path worldDir;
	private final boolean singleplayer;
	private final class_1937 world = new class_1937(this);
	private final class_3324 playerManager = new class_3324();
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final Map<UUID, Integer> opLevels = new ConcurrentHashMap<>();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Thread thread = Thread.currentThread();
	/** What the console was told, in order. */
	public final List<class_2561> consoleOutput = new CopyOnWriteArrayList<>();

	private MinecraftServer(Path worldDir, boolean singleplayer) {
		this.worldDir = worldDir;
		this.singleplayer = singleplayer;
	}

	/** Loads the game's content and runs the mods' "main" entrypoints, once per JVM. */
	public static synchronized void bootstrap() {
		if (bootstrapped) return;
		bootstrapped = true;
		class_1802.AIR.method_7882();
		class_3917.field_17326.hashCode();
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
	}

	/** Starts a server on the world folder: commands are registered, then SERVER_STARTED fires. */
	public static MinecraftServer start(Path worldDir, boolean singleplayer) {
		bootstrap();
		MinecraftServer server = new MinecraftServer(worldDir.toAbsolutePath(), singleplayer);
		CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, new class_7157(),
				singleplayer ? class_2170.class_5364.INTEGRATED : class_2170.class_5364.DEDICATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		return server;
	}

	/** A player joins; with a client, that client is connected to it and its client join listeners run. */
	public class_3222 connect(String name, class_310 client) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		class_3222 player = new class_3222(this, world, uuid, name);
		PacketSender sender = new PacketSender() { };
		if (client != null) {
			player.field_13987.client = client;
			client.serverPlayer = player;
		}
		playerManager.method_14571().add(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, sender, this);
		if (client != null) ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), sender, client);
		return player;
	}

	public void disconnect(class_3222 player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
		playerManager.method_14571().remove(player);
		class_310 client = player.field_13987.client;
		if (client != null && client.serverPlayer == player) {
			client.serverPlayer = null;
			ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
		}
	}

	/** Disconnects everyone. */
	public void stop() {
		playerManager.method_14571().forEach(this::disconnect);
	}

	public void setOpLevel(class_3222 player, int level) {
		opLevels.put(player.method_5667(), level);
	}

	public int getPermissionLevel(class_3222 player) {
		return opLevels.getOrDefault(player.method_5667(), 0);
	}

	/** The console: op level 4. */
	public class_2168 getCommandSource() {
		return new class_2168(this, null, 4, consoleOutput::add);
	}

	/** Runs a command (without the slash); a syntax error is sent to the source as an error. */
	public int runCommand(class_2168 source, String command) {
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		}
	}

	/** Runs a task on the server thread: now when called from it, else at the next tick(). */
	public void execute(Runnable task) {
		if (Thread.currentThread() == thread) task.run();
		else tasks.add(task);
	}

	/** One server tick: the queued tasks run, then each player's open screen closes when its handler may no longer be used. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		for (class_3222 player : playerManager.method_14571()) if (!player.field_7512.method_7597(player)) player.method_7346();
	}

	public class_1937 getWorld() {
		return world;
	}

	public Path method_27050(class_5218 path) {
		return worldDir.resolve(path.relativePath()).normalize();
	}

	public boolean method_3724() {
		return singleplayer;
	}

	public class_3324 method_3760() {
		return playerManager;
	}
}
