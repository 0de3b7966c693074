/*
 * Drives the mod's client-server messages through the shared TestHost server and its one stood-in
 * client. It covers the join handshake, the client pushing its per-world settings, the server
 * pushing its settings into the client's cache, admin edits with their permission checks, and the
 * timed prompt for players without the mod. Tests that change config run inside
 * SettingsOnDiskTest.keepConfigs, so the files are put back, reloaded and resent to all players
 * afterwards. The cache is reset to NOT_SENT before a step, so a nonzero slot count afterwards
 * shows that a resync arrived.
 */
package be.dravefen.shulkerbundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.client.ShulkerBundleServerSettingsCache;
import be.dravefen.shulkerbundle.client.ShulkerPickupClient;
import be.dravefen.shulkerbundle.config.ClientConfig;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;
import be.dravefen.shulkerbundle.networking.ServerSettingsPayload;
import be.dravefen.shulkerbundle.networking.UpdateServerSettingPayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2558;
import net.minecraft.class_3222;
import net.minecraft.class_5894;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class NetworkingTest {
	/**
	 * Exact action-bar text that the prompt tests compare against, so it must match what the
	 * server sends character for character.
	 */
	private static final String PROMPT = "This server has ShulkerBundle: install it to set your own options!";
	/** Settings that the server never sends (0 slots): still in the client's cache when no resync came. */
	static final ServerSettingsPayload NOT_SENT = new ServerSettingsPayload(false, false, false, false, false, false, false, 0, false);

	/** A player opped at level 2 who rejoined, with the stood-in client. */
	static class_3222 joinAsOp() {
		// The player joins with the mod, gets op level 2, then reconnects under the same name
		// through TestHost.CLIENT, so the join-time settings sync runs again with op already set.
		class_3222 player = TestHost.join(true);
		TestHost.SERVER.setOpLevel(player, 2);
		TestHost.SERVER.disconnect(player);
		return TestHost.SERVER.connect(player.method_5477().getString(), TestHost.CLIENT);
	}

	/** The client plays a singleplayer world for a while, then gets its multiplayer connection back. */
	static void onSingleplayer(Consumer<class_3222> test) {
		// Saved so the finally block can point the shared client back at its multiplayer player
		// even when the test throws.
		class_3222 multiplayer = TestHost.CLIENT.serverPlayer;
		// Started on the same world folder with the singleplayer flag true, the same way
		// ShulkerGuiTest starts its singleplayer server.
		MinecraftServer integrated = MinecraftServer.start(Path.of("world"), true);
		class_3222 player = integrated.connect("Solo", TestHost.CLIENT);
		try {
			test.accept(player);
		} finally {
			// The singleplayer server stops first, and only then does the client's serverPlayer go
			// back to the multiplayer one.
			integrated.stop();
			TestHost.CLIENT.serverPlayer = multiplayer;
		}
	}

	private static void sleepPastThePromptDelay() throws InterruptedException {
		// 3.2 seconds gets past the three-second prompt delay with some margin; the caller must
		// still tick the server for the prompt to be sent.
		Thread.sleep(3200);
	}

	@Test
	void aClientWithTheModSendsTheHandshakeAndItsSettingsOnJoining() throws Exception {
		// With bundle pickup on, 8 dirt go into the bundle; turning the client's multiplayer
		// option off must reach the player's config and its file, after which another 8 dirt leave
		// the count at 8 instead of 16.
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			class_3222 player = TestHost.join(true);
			assertTrue(ShulkerPickup.hasMod(player));
			TestHost.SERVER.setOpLevel(player, 2);
			player.method_31548().method_5447(0, new class_1799(class_1802.field_27023));
			TestHost.pickUp(player, new class_1799(class_1802.DIRT, 8));
			assertEquals(8, ShulkerPickup.getBundleItemCount(player.method_31548().method_5438(0)));

			ClientConfig.getInstance().setMpPickupBundleEnabled(false);
			// The server is expected to have applied the settings by the time this returns,
			// because the asserts right after it read them.
			ShulkerPickupClient.sendCurrentClientSettings();
			assertFalse(PlayerConfigManager.getOrCreatePlayerConfig(player).isPickupBundleEnabled());
			assertFalse(SettingsOnDiskTest.json(SettingsOnDiskTest.playerFile(player)).get("pickupBundleEnabled").getAsBoolean());
			TestHost.pickUp(player, new class_1799(class_1802.DIRT, 8));
			assertEquals(8, ShulkerPickup.getBundleItemCount(player.method_31548().method_5438(0)));
		}
	}

	@Test
	void theClientSendsTheSetOfTheWorldItPlaysAndTheDenyFlag() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			// A player who joined without the mod is not marked as having it.
			assertFalse(ShulkerPickup.hasMod(TestHost.join(false)));
			ClientConfig config = ClientConfig.getInstance();
			// The gui option is turned off only for singleplayer and notify only for multiplayer,
			// so each world's config shows which set the server received.
			config.setSpGuiShulkerEnabled(false);
			config.setMpNotifyBundleEnabled(false);
			config.setMpDenyPermissionsEnabled(true);

			PlayerConfig multiplayer = PlayerConfigManager.getOrCreatePlayerConfig(TestHost.join(true));
			assertTrue(multiplayer.isGuiShulkerEnabled());
			assertFalse(multiplayer.isNotifyBundleEnabled());
			// The deny flag travels with either set: it is true here and again on the singleplayer
			// world.
			assertTrue(multiplayer.isDenyMultiplayerPermissions());
			onSingleplayer(player -> {
				PlayerConfig singleplayer = PlayerConfigManager.getOrCreatePlayerConfig(player);
				assertTrue(ShulkerPickup.hasMod(player));
				assertFalse(singleplayer.isGuiShulkerEnabled());
				assertTrue(singleplayer.isNotifyBundleEnabled());
				assertTrue(singleplayer.isDenyMultiplayerPermissions());
			});
		}
	}

	@Test
	void playersReceiveTheServerSettingsOnJoiningAndAfterAnAdminsEdit() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			// Empties the cache so that values read after joining can only come from the server's
			// join-time send.
			ShulkerBundleServerSettingsCache.update(NOT_SENT);
			TestHost.join(true);
			assertEquals(ModConfig.getInstance().getBundleGuiMinSlots(), ShulkerBundleServerSettingsCache.getBundleGuiMinSlots());
			assertTrue(ShulkerBundleServerSettingsCache.isNotifyPlayerEnabled());
			// Without op the player is not allowed to edit.
			assertFalse(ShulkerBundleServerSettingsCache.canEditServer());

			joinAsOp();
			assertTrue(ShulkerBundleServerSettingsCache.canEditServer());
			// An op's edit sets the key to 1 (on); the server applies it and resends, which both
			// asserts below check.
			ClientPlayNetworking.send(new UpdateServerSettingPayload("pickup_bundle", 1));
			assertTrue(ModConfig.getInstance().isGlobalPickupEnabledBundle());
			assertTrue(ShulkerBundleServerSettingsCache.isGlobalPickupEnabledBundle());
		}
	}

	/** Sends an update from the player's client; true when the stood-in client (which may play another player) got a resync. */
	private static boolean clientResynced(class_3222 sender, String key, int value) {
		// The server never sends a slot count of 0, so a nonzero count afterwards proves that a
		// resync reached TestHost.CLIENT.
		ShulkerBundleServerSettingsCache.update(NOT_SENT);
		UpdateServerSettingPayload update = new UpdateServerSettingPayload(key, value);
		// Only the player behind the stood-in client can send through the client API; any other
		// sender's payload goes straight into the server's receiver.
		if (sender == TestHost.CLIENT.serverPlayer) ClientPlayNetworking.send(update);
		else ServerPlayNetworking.receive(sender, update);
		return ShulkerBundleServerSettingsCache.getBundleGuiMinSlots() != 0;
	}

	@Test
	void onlyAdminsEditTheServerSettingsAndRefusalsResyncOnlyTheSender() throws Exception {
		// Saved so stderr is restored even when an assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			// An op that is not the stood-in client's player, so a resync addressed only to them
			// never reaches the cache.
			class_3222 otherAdmin = TestHost.join(false);
			TestHost.SERVER.setOpLevel(otherAdmin, 2);
			class_3222 admin = joinAsOp();
			// An accepted edit is resent to every player, so the client's cache refills even
			// though another admin made the edit.
			assertTrue(clientResynced(otherAdmin, "bundle_slots", 18));
			assertEquals(18, ModConfig.getInstance().getBundleGuiMinSlots());
			// 10 slots is refused, and the config stays at 18 below; a refusal resyncs only the
			// sender, which here is the client's own player, so this returns true.
			assertTrue(clientResynced(admin, "bundle_slots", 10));
			// The same refusal from the other admin resyncs only that admin, so the client's cache
			// stays at 0.
			assertFalse(clientResynced(otherAdmin, "bundle_slots", 10));
			// This key is refused as well and is likewise not broadcast.
			assertFalse(clientResynced(otherAdmin, "pickup_everything", 1));
			assertEquals(18, ModConfig.getInstance().getBundleGuiMinSlots());

			// A modded non-op whose refused edit must reach the stood-in client, so this must be
			// the player that client plays.
			class_3222 player = TestHost.join(true);
			// Captures stderr from here on, so the rejection log line can be checked.
			System.setErr(new PrintStream(log, true));
			assertTrue(clientResynced(player, "pickup_shulker", 1));
			// A non-op without the mod is also refused, and the resync goes only to them.
			assertFalse(clientResynced(TestHost.join(false), "pickup_shulker", 1));
			assertFalse(ModConfig.getInstance().isGlobalPickupEnabledShulker());
			assertTrue(log.toString().contains("Rejected server-settings edit from non-admin: " + player.method_5477().getString()));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void aPlayerWithoutTheModIsPromptedToGetItThreeSecondsAfterJoining() throws Exception {
		class_3222 player = TestHost.join(false);
		// After the delay, one tick sends the prompt once; its first sibling carries a click event
		// that opens the mod's page, and the player's file counts one notification.
		sleepPastThePromptDelay();
		TestHost.SERVER.tick();
		assertEquals(List.of(PROMPT), TestHost.actionBar(player));
		class_5894 prompt = TestHost.packets(player, class_5894.class).findFirst().orElseThrow();
		assertEquals(new class_2558(class_2558.class_2559.field_11749, "https://modrinth.com/mod/shulker-bundle"),
				prompt.text().getSiblings().get(0).method_10866().getClickEvent());
		assertEquals(1, SettingsOnDiskTest.json(SettingsOnDiskTest.playerFile(player)).get("notificationCount").getAsInt());
	}

	@Test
	void thePromptComesTwiceAtMostNeverWithTheModAndNeverWhenTurnedOff() throws Exception {
		// The prompt must skip the modded player, go once more to the one already prompted once,
		// and stop for the one prompted twice.
		class_3222 withMod = TestHost.join(true);
		class_3222 promptedOnce = TestHost.join(false);
		class_3222 promptedTwice = TestHost.join(false);
		PlayerConfigManager.getOrCreatePlayerConfig(promptedOnce).setNotificationCount(1);
		PlayerConfigManager.getOrCreatePlayerConfig(promptedTwice).setNotificationCount(2);
		MinecraftServer other = MinecraftServer.start(Path.of("world"), false);
		// Opened after the second server starts and before the commands run, so the notify setting
		// that they change is restored at the end.
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			// Connected with no client, so this player has no mod.
			class_3222 elsewhere = other.connect("Elsewhere", null);
			sleepPastThePromptDelay();
			// The first "sb notify" turns the prompt off, so the tick sends nothing to the player
			// on this server.
			other.runCommand(other.getCommandSource(), "sb notify");
			other.tick();
			assertEquals(List.of(), TestHost.actionBar(elsewhere));

			// Running it again turns the prompt back on, and the setting is shared, so the main
			// server's tick below prompts again.
			other.runCommand(other.getCommandSource(), "sb notify");
			TestHost.SERVER.tick();
			assertEquals(List.of(), TestHost.actionBar(withMod));
			assertEquals(List.of(PROMPT), TestHost.actionBar(promptedOnce));
			assertEquals(2, SettingsOnDiskTest.json(SettingsOnDiskTest.playerFile(promptedOnce)).get("notificationCount").getAsInt());
			assertEquals(List.of(), TestHost.actionBar(promptedTwice));
		} finally {
			other.stop();
		}
	}
}
