/*
 * Checks the action-bar messages sent when a pickup lands in the off-hand shulker box (slot 40) or
 * in bundles, and the flags that silence them. Each test joins a fresh player and reads, in order,
 * the action-bar texts that player received.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.TestHost.actionBar;
import static be.dravefen.shulkerbundle.TestHost.boxOf;
import static be.dravefen.shulkerbundle.TestHost.pickUp;
import static org.junit.jupiter.api.Assertions.assertEquals;

import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_5894;

import org.junit.jupiter.api.Test;

class NotificationsTest {
	@Test
	void fillingTheLastRowOfTheOffHandBoxShowsItsEmptySlotsInItsColour() {
		class_3222 player = TestHost.joinOp();
		// 18 full stacks in a 27-slot box leave 9 empty; one dirt takes a tenth slot and leaves 8,
		// inside the last row, which triggers the message.
		player.method_31548().method_5447(40, boxOf(class_1802.RED_SHULKER_BOX, Collections.nCopies(18, new class_1799(class_1802.STONE, 64)).toArray(class_1799[]::new)));
		pickUp(player, new class_1799(class_1802.DIRT, 1));
		assertEquals(List.of("Shulker box: 8 empty slots"), actionBar(player));
		// The message is drawn in the box's dye colour, red here.
		assertEquals(class_1767.RED.method_7794().field_16011, TestHost.packets(player, class_5894.class).findFirst().orElseThrow().text().method_10866().getColor());
		pickUp(player, new class_1799(class_1802.DIRT, 1));
		// The second dirt merges into the first stack, the empty count stays at 8, and no second
		// message follows.
		assertEquals(1, actionBar(player).size());
	}

	@Test
	void bundlePickupsShowTheFillOfAHalfFullBundleElseHowManyBundlesHaveSpace() {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(0, new class_1799(class_1802.field_27023));
		player.method_31548().method_5447(1, new class_1799(class_1802.field_27023));
		// Trace: 8 dirt leave both bundles with space, giving "2"; 32 more bring the first to
		// 40/64, past half, so its fill is shown; 24 more fill it to 64, leaving one bundle with
		// space.
		pickUp(player, new class_1799(class_1802.DIRT, 8));
		pickUp(player, new class_1799(class_1802.DIRT, 32));
		pickUp(player, new class_1799(class_1802.DIRT, 24));
		assertEquals(List.of("Bundles with space: 2", "Bundle: 40/64", "Bundles with space: 1"), actionBar(player));
	}

	@Test
	void thePlayersFlagOrWithoutOpTheGlobalFlagTurnsThemOff() {
		class_3222 player = TestHost.joinOp();
		// The player's own flag silences bundle messages even for an op.
		PlayerConfigManager.getOrCreatePlayerConfig(player).setNotifyBundleEnabled(false);
		player.method_31548().method_5447(0, new class_1799(class_1802.field_27023));
		pickUp(player, new class_1799(class_1802.DIRT, 8));
		assertEquals(List.of(), actionBar(player));

		class_3222 noOp = TestHost.join(false);
		// Without op, pickup needs this global flag, and messages also need the global notify
		// flag, as the two pickups below show.
		ModConfig.getInstance().setGlobalPickupEnabledBundle(true);
		try {
			noOp.method_31548().method_5447(0, new class_1799(class_1802.field_27023));
			pickUp(noOp, new class_1799(class_1802.DIRT, 8));
			assertEquals(List.of(), actionBar(noOp));
			ModConfig.getInstance().setGlobalNotifyEnabledBundle(true);
			pickUp(noOp, new class_1799(class_1802.DIRT, 8));
			assertEquals(List.of("Bundles with space: 1"), actionBar(noOp));
		} finally {
			// Both globals are reset because ModConfig is one shared instance that later tests
			// read.
			ModConfig.getInstance().setGlobalPickupEnabledBundle(false);
			ModConfig.getInstance().setGlobalNotifyEnabledBundle(false);
		}
	}
}
