/*
 * Holds the client's on/off settings for shulker and bundle GUI, pickup and notification
 * behaviour, kept separately for singleplayer and multiplayer, as one shared instance. loadConfig
 * reads the JSON file from the Fabric config directory into that instance, or writes a default
 * file when none exists. Setters change memory only, so saveConfig must be called to persist them.
 * Call loadConfig before getInstance, because loading replaces the instance and older references
 * keep stale values.
 */
package be.dravefen.shulkerbundle.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ClientConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static final String CONFIG_FILE_NAME = "shulkerbundle-client.json";

	/**
	 * Resolved once when the class initialises, so every load and save uses the same file.
	 */
	private static final Path configPath = FabricLoader.getInstance().getConfigDir()
			.resolve(CONFIG_FILE_NAME);

	// Singleplayer settings
	private boolean spGuiShulkerEnabled = true;
	private boolean spGuiBundleEnabled = true;
	private boolean spPickupShulkerEnabled = true;
	private boolean spPickupBundleEnabled = true;
	private boolean spNotifyShulkerEnabled = true;
	private boolean spNotifyBundleEnabled = true;

	// Multiplayer settings
	private boolean mpGuiShulkerEnabled = true;
	private boolean mpGuiBundleEnabled = true;
	private boolean mpPickupShulkerEnabled = true;
	private boolean mpPickupBundleEnabled = true;
	private boolean mpNotifyShulkerEnabled = true;
	private boolean mpNotifyBundleEnabled = true;
	/**
	 * The only setting that defaults to false.
	 */
	private boolean mpDenyPermissionsEnabled = false;

	/**
	 * Static, so Gson leaves it out of the JSON and only the instance booleans are written.
	 */
	private static ClientConfig INSTANCE;

	/**
	 * Lazily creates an all-defaults instance if loadConfig has not run yet.
	 */
	public static ClientConfig getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ClientConfig();
		}
		return INSTANCE;
	}

	/**
	 * Gson uses this no-arg constructor, so keys missing from the file keep the defaults declared
	 * above.
	 */
	private ClientConfig() {
		// private constructor for singleton
	}

	// Singleplayer getters
	public boolean isSpGuiShulkerEnabled() {
		return spGuiShulkerEnabled;
	}

	public boolean isSpGuiBundleEnabled() {
		return spGuiBundleEnabled;
	}

	public boolean isSpPickupShulkerEnabled() {
		return spPickupShulkerEnabled;
	}

	public boolean isSpPickupBundleEnabled() {
		return spPickupBundleEnabled;
	}

	public boolean isSpNotifyShulkerEnabled() {
		return spNotifyShulkerEnabled;
	}

	public boolean isSpNotifyBundleEnabled() {
		return spNotifyBundleEnabled;
	}

	/**
	 * Changes only the in-memory value; the file is unchanged until saveConfig runs.
	 */
	public void setSpGuiShulkerEnabled(boolean v) {
		spGuiShulkerEnabled = v;
	}

	public void setSpGuiBundleEnabled(boolean v) {
		spGuiBundleEnabled = v;
	}

	public void setSpPickupShulkerEnabled(boolean v) {
		spPickupShulkerEnabled = v;
	}

	public void setSpPickupBundleEnabled(boolean v) {
		spPickupBundleEnabled = v;
	}

	public void setSpNotifyShulkerEnabled(boolean v) {
		spNotifyShulkerEnabled = v;
	}

	public void setSpNotifyBundleEnabled(boolean v) {
		spNotifyBundleEnabled = v;
	}

	// Multiplayer getters
	public boolean isMpGuiShulkerEnabled() {
		return mpGuiShulkerEnabled;
	}

	public boolean isMpGuiBundleEnabled() {
		return mpGuiBundleEnabled;
	}

	public boolean isMpPickupShulkerEnabled() {
		return mpPickupShulkerEnabled;
	}

	public boolean isMpPickupBundleEnabled() {
		return mpPickupBundleEnabled;
	}

	public boolean isMpNotifyShulkerEnabled() {
		return mpNotifyShulkerEnabled;
	}

	public boolean isMpNotifyBundleEnabled() {
		return mpNotifyBundleEnabled;
	}

	public boolean isMpDenyPermissionsEnabled() {
		return mpDenyPermissionsEnabled;
	}

	public void setMpGuiShulkerEnabled(boolean v) {
		mpGuiShulkerEnabled = v;
	}

	public void setMpGuiBundleEnabled(boolean v) {
		mpGuiBundleEnabled = v;
	}

	public void setMpPickupShulkerEnabled(boolean v) {
		mpPickupShulkerEnabled = v;
	}

	public void setMpPickupBundleEnabled(boolean v) {
		mpPickupBundleEnabled = v;
	}

	public void setMpNotifyShulkerEnabled(boolean v) {
		mpNotifyShulkerEnabled = v;
	}

	public void setMpNotifyBundleEnabled(boolean v) {
		mpNotifyBundleEnabled = v;
	}

	public void setMpDenyPermissionsEnabled(boolean v) {
		mpDenyPermissionsEnabled = v;
	}

	/**
	 * Always leaves INSTANCE non-null, falling back to defaults on an empty, null or unreadable
	 * file.
	 */
	public static void loadConfig() {
		File configFile = configPath.toFile();

		if (configFile.exists()) {
			try (FileReader reader = new FileReader(configFile)) {
				INSTANCE = GSON.fromJson(reader, ClientConfig.class);
				// Gson returns null for an empty file, so that case also falls back to defaults.
				if (INSTANCE == null) {
					INSTANCE = new ClientConfig();
				}
			} catch (IOException | JsonParseException e) {
				// A malformed or unreadable file is not overwritten here, so it remains on disk
				// until the next save.
				INSTANCE = new ClientConfig();
			}
		} else {
			INSTANCE = new ClientConfig();
			// Writes the defaults so that a file exists for the user to edit.
			saveConfig();
		}
	}

	/**
	 * Overwrites the whole file from the current INSTANCE, and write errors leave no trace.
	 */
	public static void saveConfig() {
		File configFile = configPath.toFile();

		try (FileWriter writer = new FileWriter(configFile)) {
			GSON.toJson(INSTANCE, writer);
		} catch (IOException e) {
			// Failed to save config - silently ignored
		}
	}
}
