/*
 * Checks the JSON files behind the settings: the server and client configs under config, and one
 * file per player in the world folder. Loading a missing server file writes the defaults, a file
 * that names only some keys keeps the defaults for the rest, and a file that can't be parsed
 * resets everything to defaults. keepConfigs lets other tests change settings freely and puts them
 * back afterward.
 */
package be.dravefen.shulkerbundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.config.ClientConfig;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SettingsOnDiskTest {
	static final Path SERVER_CONFIG = Path.of("config", "shulkerbundle.json");
	static final Path CLIENT_CONFIG = Path.of("config", "shulkerbundle-client.json");
	static final Path PLAYER_DATA = Path.of("world", "shulkerbundle_player_data");

	static JsonObject json(Path file) throws IOException {
		// Reads the whole file and requires a JSON object at its top level.
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	static Path playerFile(class_3222 player) {
		return PLAYER_DATA.resolve(player.method_5667() + ".json");
	}

	/** Keeps both config files as they are; close() puts them back, reloads them and resyncs the players. */
	static AutoCloseable keepConfigs() throws IOException {
		// Both files are read right away, so the snapshot shows the state before the test's edits;
		// if either file is missing this throws.
		String server = Files.readString(SERVER_CONFIG);
		String client = Files.readString(CLIENT_CONFIG);
		return () -> {
			Files.writeString(SERVER_CONFIG, server);
			Files.writeString(CLIENT_CONFIG, client);
			// The configs are reloaded after writing, so the in-memory instances match the
			// restored files, and the resend then brings connected clients' caches in line too.
			ModConfig.loadConfig();
			ClientConfig.loadConfig();
			ShulkerPickup.sendServerSettingsToAllPlayers(TestHost.SERVER);
		};
	}

	@Test
	void theServerConfigIsWrittenWithItsDefaultsAndReadBackEdited() throws Exception {
		try (AutoCloseable kept = keepConfigs()) {
			// With the file gone, loading writes it afresh with the defaults: 9 slots, notify on,
			// bundle pickup off.
			Files.delete(SERVER_CONFIG);
			ModConfig.loadConfig();
			JsonObject defaults = json(SERVER_CONFIG);
			assertEquals(9, defaults.get("bundleGuiMinSlots").getAsInt());
			assertTrue(defaults.get("notifyPlayer").getAsBoolean());
			assertFalse(defaults.get("globalPickupEnabledBundle").getAsBoolean());

			// A partial file: the two keys given are read, and the missing notifyPlayer keeps its
			// default.
			Files.writeString(SERVER_CONFIG, "{\"globalPickupEnabledBundle\": true, \"bundleGuiMinSlots\": 27}");
			ModConfig.loadConfig();
			assertTrue(ModConfig.getInstance().isGlobalPickupEnabledBundle());
			assertTrue(ModConfig.getInstance().isNotifyPlayerEnabled());
			assertEquals(27, ModConfig.getInstance().getBundleGuiMinSlots());

			// The missing closing brace makes the file unreadable, so every value resets to its
			// default, including the ones just loaded.
			Files.writeString(SERVER_CONFIG, "{\"globalPickupEnabledBundle\": true, \"bundleGuiMinSlots\": 27");
			ModConfig.loadConfig();
			assertFalse(ModConfig.getInstance().isGlobalPickupEnabledBundle());
			assertEquals(9, ModConfig.getInstance().getBundleGuiMinSlots());

			// 10 is not taken as a slot count, and the default 9 is used instead.
			Files.writeString(SERVER_CONFIG, "{\"bundleGuiMinSlots\": 10}");
			ModConfig.loadConfig();
			assertEquals(9, ModConfig.getInstance().getBundleGuiMinSlots());
		}
	}

	@Test
	void aPlayersFileLivesInTheWorldFolderAndIsReadBackAfterARestart() throws Exception {
		class_3222 player = TestHost.join(false);
		// The command turns the player's bundle notify flag off and writes the player's file at
		// once.
		TestHost.SERVER.runCommand(player.method_64396(), "sb personal notify bundle");
		assertFalse(json(playerFile(player)).get("notifyBundleEnabled").getAsBoolean());
		TestHost.SERVER.disconnect(player);

		// A new server on the same world folder must read the flag back from that file, while the
		// untouched shulker flag keeps its default.
		MinecraftServer restarted = MinecraftServer.start(Path.of("world"), false);
		try {
			class_3222 back = restarted.connect(player.method_5477().getString(), null);
			assertFalse(PlayerConfigManager.getOrCreatePlayerConfig(back).isNotifyBundleEnabled());
			assertTrue(PlayerConfigManager.getOrCreatePlayerConfig(back).isNotifyShulkerEnabled());
		} finally {
			restarted.stop();
		}
	}

	@Test
	void theClientConfigIsWrittenToAndReadFromItsOwnFile() throws Exception {
		try (AutoCloseable kept = keepConfigs()) {
			ClientConfig.getInstance().setSpNotifyBundleEnabled(false);
			// Saving writes every key: both the changed singleplayer flag and the untouched
			// multiplayer one.
			ClientConfig.saveConfig();
			assertFalse(json(CLIENT_CONFIG).get("spNotifyBundleEnabled").getAsBoolean());
			assertTrue(json(CLIENT_CONFIG).get("mpNotifyBundleEnabled").getAsBoolean());

			Files.writeString(CLIENT_CONFIG, "{\"mpDenyPermissionsEnabled\": true}");
			ClientConfig.loadConfig();
			assertTrue(ClientConfig.getInstance().isMpDenyPermissionsEnabled());
			assertTrue(ClientConfig.getInstance().isSpNotifyBundleEnabled());

			Files.writeString(CLIENT_CONFIG, "{\"mpDenyPermissionsEnabled\": true");
			// An unreadable client file falls back to defaults, dropping the flag read just
			// before.
			ClientConfig.loadConfig();
			assertFalse(ClientConfig.getInstance().isMpDenyPermissionsEnabled());
		}
	}
}
