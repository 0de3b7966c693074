package be.dravefen.shulkerbundle.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side manager for per-player configs in multiplayer.
 * Stores configs in memory and persists to disk.
 */
public class PlayerConfigManager {
	private static final Logger LOGGER = LoggerFactory.getLogger("ShulkerBundle");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	// Per-player config cache: player UUID -> PlayerConfig
	private static final ConcurrentHashMap<UUID, PlayerConfig> playerConfigs = new ConcurrentHashMap<>();

	// Config directory within world save
	private static Path configDirPath;

	/**
	 * Initialize the config manager with a directory inside the world save.
	 */
	public static void init(MinecraftServer server) {
		// init must run before any load or save, since configDirPath is used without a null check.
		configDirPath = server.method_27050(class_5218.field_24188)
				.resolve("shulkerbundle_player_data");
		File configDirFile = configDirPath.toFile();
		if (!configDirFile.exists()) {
			configDirFile.mkdirs();
		}
	}

	/**
	 * Get or create a player's config. Loads from disk if not in memory.
	 */
	public static PlayerConfig getOrCreatePlayerConfig(class_3222 player) {
		UUID uuid = player.method_5667();
		// Disk is read at most once per cached UUID. Later calls return the same object, so edits
		// made to it are what savePlayerConfig writes.
		return playerConfigs.computeIfAbsent(uuid, k -> loadPlayerConfig(uuid));
	}

	/**
	 * Save a player's config to disk.
	 */
	public static void savePlayerConfig(class_3222 player) {
		UUID uuid = player.method_5667();
		// Only cached configs are written; for a player never loaded or already removed, nothing
		// is saved.
		PlayerConfig config = playerConfigs.get(uuid);
		if (config != null) {
			// The file name must match the one built in loadPlayerConfig.
			try (FileWriter writer = new FileWriter(configDirPath.resolve(uuid.toString() + ".json").toFile())) {
				GSON.toJson(config, writer);
			} catch (IOException e) {
				LOGGER.warn("Failed to save player config for {}", uuid, e);
			}
		}
	}

	/**
	 * Load a player's config from disk. Returns default config if not found.
	 */
	private static PlayerConfig loadPlayerConfig(UUID uuid) {
		File configFile = configDirPath.resolve(uuid.toString() + ".json").toFile();
		if (configFile.exists()) {
			try (FileReader reader = new FileReader(configFile)) {
				PlayerConfig config = GSON.fromJson(reader, PlayerConfig.class);
				// An empty file parses to null and gets defaults.
				return config != null ? config : new PlayerConfig();
			} catch (IOException | JsonParseException e) {
				LOGGER.warn("Failed to load player config for {}, using defaults", uuid, e);
				return new PlayerConfig();
			}
		}
		return new PlayerConfig();
	}

	/**
	 * Remove a player's config from memory.
	 */
	public static void removePlayerConfig(UUID uuid) {
		// Unsaved changes are discarded; call savePlayerConfig first to keep them.
		playerConfigs.remove(uuid);
	}
}
