/*
 * Drives the /sb and /shulkerbundle commands on TestHost's server, from the console and from
 * joined players. It checks the replies, the settings held by ModConfig and PlayerConfigManager,
 * what lands on disk, and the values that reach ShulkerBundleServerSettingsCache. Tests that
 * change server settings run inside SettingsOnDiskTest.keepConfigs, which try-with-resources
 * closes when the test ends.
 */
package be.dravefen.shulkerbundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.client.ShulkerBundleServerSettingsCache;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CommandsTest {
	private static final MinecraftServer SERVER = TestHost.SERVER;

	/**
	 * Runs a command as the console and returns only the lines it printed, counted from the
	 * output's size before the run.
	 */
	private static List<String> console(String command) {
		int from = SERVER.consoleOutput.size();
		SERVER.runCommand(SERVER.getCommandSource(), command);
		return TestHost.console(from);
	}

	@Test
	void sbAndShulkerbundleShowTheHelpWithHoverAndClickEvents() {
		int from = SERVER.consoleOutput.size();
		SERVER.runCommand(SERVER.getCommandSource(), "shulkerbundle");
		List<class_2561> lines = List.copyOf(SERVER.consoleOutput.subList(from, SERVER.consoleOutput.size()));
		// The help is 17 lines. Entry 13 is /sb notify, with a hover text and a field_11745 click
		// event carrying the command; entry 15 has a field_11749 click event carrying a link.
		assertEquals(17, lines.size());
		class_2561 notify = lines.get(13);
		assertEquals("§e/sb notify", notify.getString());
		assertEquals(class_2561.method_43470("Toggle the 'get the mod' message shown to players without ShulkerBundle."),
				notify.method_10866().getHoverEvent().getContents());
		assertEquals(new class_2558(class_2558.class_2559.field_11745, "/sb notify"), notify.method_10866().getClickEvent());
		assertEquals(new class_2558(class_2558.class_2559.field_11749, "https://community.example/invite"), lines.get(15).method_10866().getClickEvent());

		// A player joined with false receives the same 17 lines in chat, as plain text.
		class_3222 player = TestHost.join(false);
		SERVER.runCommand(player.method_64396(), "sb");
		assertEquals(lines.stream().map(class_2561::getString).toList(), TestHost.chat(player));
	}

	@Test
	void globalCommandsFlipTheFlagsSaveThemAndResyncEveryPlayer() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			TestHost.join(true);
			// Naming one kind flips only that kind. Shulker notify turns on, Bundle notify stays
			// off, the JSON on disk records it, and the client cache already reflects it.
			assertEquals(List.of("Global Shulker notify is now ENABLED"), console("sb global notify shulker"));
			assertTrue(ModConfig.getInstance().isGlobalNotifyEnabledShulker());
			assertFalse(ModConfig.getInstance().isGlobalNotifyEnabledBundle());
			assertTrue(SettingsOnDiskTest.json(SettingsOnDiskTest.SERVER_CONFIG).get("globalNotifyEnabledShulker").getAsBoolean());
			assertTrue(ShulkerBundleServerSettingsCache.isGlobalNotifyEnabledShulker());

			// Without a kind both flags flip, with one reply line per kind.
			assertEquals(List.of("Global Shulker pickup is now ENABLED", "Global Bundle pickup is now ENABLED"), console("sb global pickup"));
			assertTrue(ModConfig.getInstance().isGlobalPickupEnabledShulker() && ModConfig.getInstance().isGlobalPickupEnabledBundle());
			assertTrue(ShulkerBundleServerSettingsCache.isGlobalPickupEnabledBundle());
		}
	}

	@Test
	void bundleSlotsTakesOnly9Or18Or27AndNotifyFlipsThePrompt() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			// Only 9, 18 or 27 are accepted: 10 is rejected with a message, and the stored 18
			// stays.
			assertEquals(List.of("Bundle GUI minimum slots is now 18"), console("sb bundle slots 18"));
			assertEquals(18, SettingsOnDiskTest.json(SettingsOnDiskTest.SERVER_CONFIG).get("bundleGuiMinSlots").getAsInt());
			assertEquals(List.of("Invalid slot count: 10. Must be 9, 18, or 27."), console("sb bundle slots 10"));
			assertEquals(18, ModConfig.getInstance().getBundleGuiMinSlots());

			// From its enabled state, sb notify turns the no-mod notification off.
			assertEquals(List.of("No-mod notification is now DISABLED"), console("sb notify"));
			assertFalse(ModConfig.getInstance().isNotifyPlayerEnabled());
		}
	}

	@Test
	void personalCommandsFlipThePlayersOwnSettingsAndAreRefusedToTheConsole() throws Exception {
		class_3222 player = TestHost.join(false);
		// Run as the player, the personal command changes only that player's Bundle GUI flag, in
		// memory and in the player's file.
		SERVER.runCommand(player.method_64396(), "sb personal gui bundle");
		assertEquals(List.of("Personal Bundle gui is now DISABLED"), TestHost.chat(player));
		assertFalse(PlayerConfigManager.getOrCreatePlayerConfig(player).isGuiBundleEnabled());
		assertTrue(PlayerConfigManager.getOrCreatePlayerConfig(player).isGuiShulkerEnabled());
		assertFalse(SettingsOnDiskTest.json(SettingsOnDiskTest.playerFile(player)).get("guiBundleEnabled").getAsBoolean());

		// From the console the personal branch does not parse at all.
		assertEquals(List.of("Unknown or incomplete command: personal"), console("sb personal gui bundle"));
	}

	@Test
	void withoutThePermissionsApiOpLevelsDecide() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			class_3222 player = TestHost.join(false);
			player.method_31548().method_5447(0, new class_1799(class_1802.field_27023));
			// At op level 1 all three admin commands come back as unknown, no setting changes, and
			// 8 picked-up dirt do not enter the bundle in slot 0.
			SERVER.setOpLevel(player, 1);
			class_2168 source = player.method_64396();
			for (String command : List.of("sb global gui", "sb bundle slots 18", "sb notify")) SERVER.runCommand(source, command);
			assertEquals(3, TestHost.chat(player).stream().filter(line -> line.startsWith("Unknown or incomplete command")).count());
			assertFalse(ModConfig.getInstance().isGlobalGuiEnabledShulker());
			assertEquals(9, ModConfig.getInstance().getBundleGuiMinSlots());
			assertTrue(ModConfig.getInstance().isNotifyPlayerEnabled());
			TestHost.pickUp(player, new class_1799(class_1802.DIRT, 8));
			assertEquals(0, ShulkerPickup.getBundleItemCount(player.method_31548().method_5438(0)));

			// At level 2 the same slots command takes effect, and the same pickup now puts all 8
			// dirt into the bundle.
			SERVER.setOpLevel(player, 2);
			SERVER.runCommand(player.method_64396(), "sb bundle slots 18");
			assertEquals(18, ModConfig.getInstance().getBundleGuiMinSlots());
			TestHost.pickUp(player, new class_1799(class_1802.DIRT, 8));
			assertEquals(8, ShulkerPickup.getBundleItemCount(player.method_31548().method_5438(0)));
		}
	}
}
