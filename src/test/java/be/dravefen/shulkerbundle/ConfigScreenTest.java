/*
 * Tests the client config screen as the modmenu entrypoint opens it. It checks that personal
 * toggles are saved to ClientConfig, its file and the server's player config, and that a
 * singleplayer world uses its own set of toggles. It also checks that the server column can change
 * ModConfig only while ShulkerBundleServerSettingsCache grants the right to edit. Each test saves
 * CLIENT.currentScreen and restores it afterwards. Buttons are reached by their index among the
 * screen's children, and labels are read after a draw.
 */
package be.dravefen.shulkerbundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.client.ShulkerBundleServerSettingsCache;
import be.dravefen.shulkerbundle.client.gui.ShulkerBundleConfigScreen;
import be.dravefen.shulkerbundle.config.ClientConfig;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;
import be.dravefen.shulkerbundle.networking.UpdateServerSettingPayload;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
	private static final class_310 CLIENT = TestHost.CLIENT;
	/**
	 * Empty screen that the config screen must return to when closed.
	 */
	private final class_437 parent = new class_437(class_2561.method_43470("Mods")) { };
	private class_437 screenBefore;

	@BeforeEach
	void keepScreen() {
		screenBefore = CLIENT.currentScreen;
	}

	@AfterEach
	void restoreScreen() {
		CLIENT.currentScreen = screenBefore;
	}

	/** What Mod Menu does: the "modmenu" entrypoint's factory makes the screen, shown over its parent. */
	private class_437 openFromModMenu() {
		CLIENT.method_1507(parent);
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		CLIENT.method_1507(modMenu.getModConfigScreenFactory().create(parent));
		return CLIENT.currentScreen;
	}

	/** The screen's buttons: 0-5 my toggles, 6 bundle slots, 7-12 server toggles, 13 bundle slots, 14 no-mod notify, 15 close. */
	private static class_4185 button(class_437 screen, int index) {
		return (class_4185) screen.children().get(index);
	}

	private static String label(class_437 screen, int index) {
		// Draws the screen first, so the labels reflect the current settings before one is read.
		screen.method_25394(new class_332(), 0, 0, 0);
		return button(screen, index).getMessage().getString();
	}

	@Test
	void modMenuOpensTheScreenWhosePersonalTogglesAreSavedAndSent() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			class_3222 player = TestHost.join(true);
			class_437 screen = openFromModMenu();
			assertInstanceOf(ShulkerBundleConfigScreen.class, screen);
			assertEquals("Bundle Pickup: ON", label(screen, 3));
			button(screen, 3).press();
			assertEquals("Bundle Pickup: OFF", label(screen, 3));
			assertFalse(ClientConfig.getInstance().isMpPickupBundleEnabled());
			assertFalse(SettingsOnDiskTest.json(SettingsOnDiskTest.CLIENT_CONFIG).get("mpPickupBundleEnabled").getAsBoolean());
			// One press on button 3 updates the multiplayer Bundle Pickup flag in memory, in the
			// client file and in the server's per-player config.
			assertFalse(PlayerConfigManager.getOrCreatePlayerConfig(player).isPickupBundleEnabled());

			// With the file deleted, the close button (15) returns to the parent and the file
			// exists again, so closing writes the client config.
			Files.delete(SettingsOnDiskTest.CLIENT_CONFIG);
			button(screen, 15).press();
			assertSame(parent, CLIENT.currentScreen);
			assertTrue(Files.exists(SettingsOnDiskTest.CLIENT_CONFIG));
		}
	}

	@Test
	void onASingleplayerWorldTheTogglesSetTheSingleplayerSet() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			NetworkingTest.onSingleplayer(player -> {
				class_437 screen = openFromModMenu();
				// In singleplayer, button 1 flips the singleplayer Shulker GUI flag and leaves the
				// multiplayer one on, while the player's config follows.
				button(screen, 1).press();
				assertEquals("Shulker GUI: OFF", label(screen, 1));
				assertFalse(ClientConfig.getInstance().isSpGuiShulkerEnabled());
				assertTrue(ClientConfig.getInstance().isMpGuiShulkerEnabled());
				assertFalse(PlayerConfigManager.getOrCreatePlayerConfig(player).isGuiShulkerEnabled());
			});
		}
	}

	@Test
	void theServerColumnSendsEditsOnlyWithTheRightToEditAndShowsTheAnswers() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			TestHost.join(true);
			class_437 screen = openFromModMenu();
			screen.method_25394(new class_332(), 0, 0, 0);
			// Without the right to edit, buttons 6 to 14 are inactive after a draw.
			for (int index = 6; index <= 14; index++) assertFalse(button(screen, index).field_22763);

			NetworkingTest.joinAsOp();
			screen = openFromModMenu();
			assertTrue(button(screen, 10).field_22763);
			// After NetworkingTest.joinAsOp, pressing button 10 turns global Bundle pickup on in
			// ModConfig, and the label shows the answer.
			button(screen, 10).press();
			assertTrue(ModConfig.getInstance().isGlobalPickupEnabledBundle());
			assertEquals("Bundle Pickup: ON", label(screen, 10));
			// Button 13 cycles the minimum through 9 → 18 → 27 → 9.
			for (String slots : List.of("18", "27", "9")) {
				button(screen, 13).press();
				assertEquals("Bundle Slots: " + slots, label(screen, 13));
			}

			// The right is taken away before the next draw: the still active buttons stop at the screen's own guards.
			String config = Files.readString(SettingsOnDiskTest.SERVER_CONFIG);
			// NOT_SENT changes only the cache. With no draw in between, buttons 6 to 14 stay
			// active, and pressing them leaves the server config file exactly as it was.
			ShulkerBundleServerSettingsCache.update(NetworkingTest.NOT_SENT);
			for (int index = 6; index <= 14; index++) {
				assertTrue(button(screen, index).field_22763);
				button(screen, index).press();
			}
			assertEquals(config, Files.readString(SettingsOnDiskTest.SERVER_CONFIG));
			// The cache still reads 0 minimum slots, so no answer from the server replaced
			// NOT_SENT.
			assertEquals(0, ShulkerBundleServerSettingsCache.getBundleGuiMinSlots());
		}
	}

	@Test
	void afterLeavingAServerTheScreenHasNoServerToEditAndThePersonalTogglesStillWork() throws Exception {
		try (AutoCloseable kept = SettingsOnDiskTest.keepConfigs()) {
			class_3222 admin = NetworkingTest.joinAsOp();
			ClientPlayNetworking.send(new UpdateServerSettingPayload("pickup_bundle", 1));
			// Once the update is sent, the cache reports the right to edit, before the player is
			// disconnected.
			assertTrue(ShulkerBundleServerSettingsCache.canEditServer());
			TestHost.SERVER.disconnect(admin);

			class_437 screen = openFromModMenu();
			// After the disconnect the screen shows Bundle Pickup OFF and 9 slots, the values the
			// cache holds before any server answers.
			assertEquals("Bundle Pickup: OFF", label(screen, 10));
			assertEquals("Bundle Slots: 9", label(screen, 13));
			boolean pickupBundle = ClientConfig.getInstance().isMpPickupBundleEnabled();
			// Only the personal buttons 0 to 5 are active; after all 15 are pressed, the
			// multiplayer Bundle Pickup flag is inverted in memory and in the client file.
			for (int index = 0; index <= 14; index++) {
				assertEquals(index < 6, button(screen, index).field_22763);
				button(screen, index).press();
			}
			assertEquals(!pickupBundle, ClientConfig.getInstance().isMpPickupBundleEnabled());
			assertEquals(!pickupBundle, SettingsOnDiskTest.json(SettingsOnDiskTest.CLIENT_CONFIG).get("mpPickupBundleEnabled").getAsBoolean());
		}
	}
}
