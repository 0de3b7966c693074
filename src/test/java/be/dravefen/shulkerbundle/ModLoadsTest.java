/*
 * Checks that the mod runs inside TestHost: the config file exists, both command names print the
 * help, a shulker box in slot 40 absorbs a picked-up stack, and using a bundle of 8 dirt in hand
 * leaves the dirt in it.
 */
package be.dravefen.shulkerbundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ModLoadsTest {
	@Test
	void theHostRunsTheModFromItsMetadataWithItsMixins() {
		int console = TestHost.SERVER.consoleOutput.size();
		class_3222 player = TestHost.join(true);
		TestHost.SERVER.setOpLevel(player, 2);

		assertTrue(Files.exists(Path.of("config", "shulkerbundle.json")));
		TestHost.SERVER.runCommand(TestHost.SERVER.getCommandSource(), "sb");
		TestHost.SERVER.runCommand(TestHost.SERVER.getCommandSource(), "shulkerbundle");
		// Each of the two commands prints the help header once.
		assertTrue(TestHost.console(console).stream().filter(line -> line.contains("ShulkerBundle Commands:")).count() == 2);

		player.method_31548().method_5447(40, new class_1799(class_1802.SHULKER_BOX));
		// pickUp returns an empty rest: all 5 stone went into the box in slot 40.
		assertTrue(TestHost.pickUp(player, new class_1799(class_1802.STONE, 5)).method_7960());
		class_9288 box = player.method_31548().method_5438(40).method_57824(class_9334.field_49622);
		assertEquals(List.of("5 minecraft:stone"), box.method_57489().map(class_1799::toString).toList());

		class_9276.class_9277 contents = new class_9276.class_9277(class_9276.field_49289);
		contents.method_57432(new class_1799(class_1802.DIRT, 8));
		class_1799 bundle = new class_1799(class_1802.field_27023);
		bundle.method_57379(class_9334.field_49650, contents.method_57435());
		player.method_31548().method_5447(0, bundle);
		player.method_31548().method_5447(40, new class_1799(class_1802.field_17534));
		// After interactItem with field_5808 and field_17534 in slot 40, slot 0 still counts 8
		// items, and no dirt lies in the world as an item entity.
		player.interactItem(class_1268.field_5808);
		assertEquals(8, ShulkerPickup.getBundleItemCount(player.method_31548().method_5438(0)));
		assertTrue(player.method_37908().entities.stream().noneMatch(item -> item.getStack().method_7909() == class_1802.DIRT));
	}
}
