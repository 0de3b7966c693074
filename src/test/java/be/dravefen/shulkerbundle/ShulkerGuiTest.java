/*
 * Checks opening a shulker box item from the hand by sneak-using it: the GUI's size and contents,
 * the placeholder left in the hand while it is open, and how closing writes the edits back into
 * the real box, keeping its name and colour. It also covers refusals for stacked boxes, boxes
 * placed inside boxes and missing permissions, boxes registered under the reinfshulker namespace,
 * and a GUI opened directly outside placeholder mode. sneakUse is shared with
 * PlaceholderClickTest.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.TestHost.boxOf;
import static be.dravefen.shulkerbundle.TestHost.contents;
import static be.dravefen.shulkerbundle.TestHost.hasFlag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class ShulkerGuiTest {
	static class_1703 sneakUse(class_3222 player) {
		// Sneaking lasts only for the use call, so later clicks are not sneak clicks; it returns
		// whatever handler is open afterwards, which is the inventory handler when nothing opened.
		player.setSneaking(true);
		player.interactItem(class_1268.field_5808);
		player.setSneaking(false);
		return player.field_7512;
	}

	@Test
	void sneakUseOpensTheBoxAndClosingSavesTheEditsIntoIt() {
		class_3222 player = TestHost.joinOp();
		class_1661 inventory = player.method_31548();
		class_1799 box = boxOf(class_1802.RED_SHULKER_BOX, new class_1799(class_1802.STONE, 64), new class_1799(class_1802.DIAMOND, 10));
		box.method_57379(class_9334.field_49631, class_2561.method_43470("Loot"));
		inventory.field_7545 = 4;
		inventory.method_5447(4, box);
		inventory.method_5447(9, new class_1799(class_1802.IRON_INGOT, 5));

		class_1703 gui = sneakUse(player);
		assertInstanceOf(ShulkerItemScreenHandler.class, gui);
		// 27 box slots followed by the player's 36.
		assertEquals(27 + 36, gui.field_7761.size());
		assertEquals(List.of("64 minecraft:stone", "10 minecraft:diamond"), gui.method_7602().subList(0, 2).stream().map(class_1799::toString).toList());
		// While the GUI is open, slot 4 holds a placeholder in place of the box, and the
		// placeholder carries none of the contents.
		class_1799 placeholder = inventory.method_5438(4);
		assertTrue(ShulkerPickup.isPlaceholderShulkerBox(placeholder));
		assertNull(placeholder.method_57824(class_9334.field_49622));

		// Trace: the shift-click moves the 10 diamonds out to the inventory, the iron at index 27
		// (inventory slot 9) is picked up, and a click on box slot 5 puts it in.
		TestHost.slowClick(gui, 1, class_1713.field_7794, player);
		TestHost.slowClick(gui, 27, class_1713.field_7790, player);
		TestHost.slowClick(gui, 5, class_1713.field_7790, player);
		// Closing puts the box back in place of the placeholder, keeping its item, its custom name
		// and the edits, without the placeholder flag.
		player.method_7346();

		class_1799 saved = inventory.method_5438(4);
		assertSame(class_1802.RED_SHULKER_BOX, saved.method_7909());
		assertEquals("Loot", saved.method_57824(class_9334.field_49631).getString());
		assertEquals(List.of("64 minecraft:stone", "5 minecraft:iron_ingot"), contents(saved));
		assertFalse(hasFlag(saved, ShulkerPickup.IS_PLACEHOLDER_SHULKER_NBT_KEY));
		assertTrue(inventory.field_7547.stream().anyMatch(stack -> stack.toString().equals("10 minecraft:diamond")));
	}

	@Test
	void stackedBoxesAndBoxesInsideAreRefused() {
		class_3222 player = TestHost.joinOp();
		class_1799 twoBoxes = new class_1799(class_1802.SHULKER_BOX, 2);
		player.method_31548().method_5447(0, twoBoxes);
		// A stack of 2 boxes opens nothing, stays as it was and gets an action-bar explanation.
		assertSame(player.field_7498, sneakUse(player));
		assertSame(twoBoxes, player.method_31548().method_5438(0));
		assertEquals(List.of("Shulker boxes can't be opened while stacked."), TestHost.actionBar(player));

		player.method_31548().method_5447(0, new class_1799(class_1802.SHULKER_BOX));
		class_1703 gui = sneakUse(player);
		// Box slots accept ordinary items but not another shulker box.
		assertFalse(gui.method_7611(0).method_7680(new class_1799(class_1802.RED_SHULKER_BOX)));
		assertTrue(gui.method_7611(0).method_7680(new class_1799(class_1802.STONE)));
		player.method_7346();
	}

	@Test
	void multiplayerNeedsOpOrTheGlobalFlagWhileSingleplayerNeedsOnlyThePlayersOwn() {
		// A non-op on the multiplayer server without the global flag can't open the box, and no
		// placeholder goes into the hand.
		class_3222 player = TestHost.join(false);
		player.method_31548().method_5447(0, new class_1799(class_1802.SHULKER_BOX));
		assertSame(player.field_7498, sneakUse(player));
		assertFalse(ShulkerPickup.isPlaceholderShulkerBox(player.method_31548().method_5438(0)));

		// On a singleplayer server the player's own settings are enough.
		MinecraftServer singleplayer = MinecraftServer.start(Path.of("world"), true);
		try {
			class_3222 owner = singleplayer.connect("Owner", null);
			owner.method_31548().method_5447(0, new class_1799(class_1802.SHULKER_BOX));
			assertInstanceOf(ShulkerItemScreenHandler.class, sneakUse(owner));
			owner.method_7346();
		} finally {
			singleplayer.stop();
		}
	}

	@Test
	void reinforcedBoxesOpenWithTheirSizeWhenTheirModRegisteredAScreen() {
		// Two box items are registered under the reinfshulker namespace, but a screen type only
		// for the iron one.
		class_1747 ironBox = class_7923.field_41178.register(class_2960.method_60655("reinfshulker", "iron_shulker_box"), new class_1747(new class_2480(null), 1));
		class_1747 goldBox = class_7923.field_41178.register(class_2960.method_60655("reinfshulker", "gold_shulker_box"), new class_1747(new class_2480(null), 1));
		class_3917<?> ironScreen = class_7923.field_41187.register(class_2960.method_60655("reinfshulker", "iron_shulker_box"), new class_3917<>());
		class_3222 player = TestHost.joinOp();

		player.method_31548().method_5447(0, boxOf(ironBox, new class_1799(class_1802.DIRT, 3)));
		class_1703 gui = sneakUse(player);
		assertSame(ironScreen, gui.getType());
		// The iron box opens with its registered screen type and 54 slots plus the player's 36;
		// closing keeps its 3 dirt.
		assertEquals(54 + 36, gui.field_7761.size());
		player.method_7346();
		assertEquals(List.of("3 minecraft:dirt"), contents(player.method_31548().method_5438(0)));

		player.method_31548().method_5447(0, new class_1799(goldBox));
		// The gold box has no screen, so nothing opens and the chat says the other mod isn't
		// installed.
		assertSame(player.field_7498, sneakUse(player));
		assertTrue(TestHost.chat(player).get(0).contains("Reinforced Shulker Boxes isn't installed"));
	}

	@Test
	void outsidePlaceholderModeABoxThrownFromTheCursorIsNotGivenBackFilled() {
		class_3222 player = TestHost.joinOp();
		class_1799 box = boxOf(class_1802.SHULKER_BOX, new class_1799(class_1802.DIAMOND, 10));
		player.method_31548().method_5447(0, box);
		// Opened outside placeholder mode, so the real box stays in slot 0 while its GUI is open.
		ShulkerItemScreenHandler.open(player, box, box.method_57824(class_9334.field_49622), null, class_1802.SHULKER_BOX, class_1268.field_5808, false, 0, class_3917.field_17326, 3);
		class_1703 gui = player.field_7512;
		gui.method_34254(new class_1799(class_1802.DIRT));
		// Hotbar slot 0 comes after the 27 box slots and the 27 main-inventory slots, at index 54;
		// clicking it with the dirt swaps the dirt in and puts the box itself on the cursor, and
		// the outside click then throws the box.
		gui.method_7593(27 + 27, 0, class_1713.field_7790, player);
		gui.method_7593(-999, 0, class_1713.field_7790, player);
		player.method_7346();
		// The thrown entity holds the very stack that was open, still with only its 10 diamonds,
		// and the dirt stayed in slot 0.
		assertSame(box, player.method_37908().entities.get(player.method_37908().entities.size() - 1).getStack());
		assertEquals(List.of("10 minecraft:diamond"), contents(box));
		assertEquals(List.of("1 minecraft:dirt"), player.method_31548().field_7547.stream().filter(stack -> !stack.method_7960()).map(class_1799::toString).toList());
	}
}
