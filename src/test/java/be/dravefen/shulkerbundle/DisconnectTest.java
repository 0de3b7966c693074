/*
 * Checks what a disconnect does while a GUI is open. An open bundle GUI's contents go back into
 * the bundle, and the player's settings are written to their file and re-read from it afterwards.
 * An open shulker box GUI leaves the box with its contents back in slot 0.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.ShulkerGuiTest.sneakUse;
import static be.dravefen.shulkerbundle.TestHost.boxOf;
import static be.dravefen.shulkerbundle.TestHost.bundleOf;
import static be.dravefen.shulkerbundle.TestHost.contents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class DisconnectTest {
	@Test
	void leavingWithAGuiOpenSavesItAndForgetsThePlayer() throws IOException {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(0, bundleOf(new class_1799(class_1802.STONE, 3)));
		player.method_31548().method_5447(9, new class_1799(class_1802.DIRT, 5));
		class_1703 gui = sneakUse(player);
		// Shift-clicking GUI slot 9 moves the 5 dirt into the open bundle before the disconnect.
		TestHost.slowClick(gui, 9, class_1713.field_7794, player);
		PlayerConfigManager.getOrCreatePlayerConfig(player).setPickupShulkerEnabled(false);

		TestHost.SERVER.disconnect(player);
		assertEquals(List.of("3 minecraft:stone", "5 minecraft:dirt"), contents(player.method_31548().method_5438(0)));
		Path file = Path.of("world", "shulkerbundle_player_data", player.method_5667() + ".json");
		String saved = Files.readString(file);
		assertTrue(saved.contains("\"pickupShulkerEnabled\": false"));
		// After the saved file is edited, the config reads true, so it is loaded again from the
		// file rather than kept in memory from before.
		Files.writeString(file, saved.replace("\"pickupShulkerEnabled\": false", "\"pickupShulkerEnabled\": true"));
		assertTrue(PlayerConfigManager.getOrCreatePlayerConfig(player).isPickupShulkerEnabled());
	}

	@Test
	void leavingWithTheShulkerGuiOpenPutsTheBoxBack() {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(0, boxOf(class_1802.SHULKER_BOX, new class_1799(class_1802.DIAMOND, 2)));
		assertInstanceOf(ShulkerItemScreenHandler.class, sneakUse(player));
		// Disconnecting with the box open leaves slot 0 holding the box with its 2 diamonds.
		TestHost.SERVER.disconnect(player);
		assertEquals(List.of("2 minecraft:diamond"), contents(player.method_31548().method_5438(0)));
	}
}
