/*
 * Tests for the bundle GUI that ShulkerGuiTest.sneakUse opens on the bundle in inventory slot 0 of
 * a TestHost player. They cover the slot count chosen from the stacks held and the server's
 * minimum, and what closing keeps in the bundle and returns to the inventory. They also cover
 * partial shift-click moves, which stacks the GUI slots refuse, and the refusal to open bundles of
 * more than 27 stacks.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.ShulkerGuiTest.sneakUse;
import static be.dravefen.shulkerbundle.TestHost.bundleOf;
import static be.dravefen.shulkerbundle.TestHost.contents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.dravefen.shulkerbundle.config.ModConfig;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class BundleGuiTest {
	/**
	 * Bundle holding the given number of distinct kinds, taken from TestHost.kinds.
	 */
	private static class_1799 bundleOfKinds(int kinds) {
		return bundleOf(TestHost.kinds(kinds));
	}

	/**
	 * Opens the bundle from slot 0, calls method_7346, and returns the handler's slot count minus
	 * the 36 player slots, which is the GUI's own slot count.
	 */
	private static int guiSlots(class_3222 player, class_1799 bundle) {
		player.method_31548().method_5447(0, bundle);
		class_1703 gui = sneakUse(player);
		player.method_7346();
		return gui.field_7761.size() - 36;
	}

	@Test
	void closingKeepsWhatFitsInTheGuisOrderAndReturnsTheRest() {
		class_3222 player = TestHost.joinOp();
		class_1661 inventory = player.method_31548();
		inventory.method_5447(0, bundleOf(new class_1799(class_1802.DIAMOND, 2)));
		inventory.method_5447(9, new class_1799(class_1802.STONE, 32));
		inventory.method_5447(10, new class_1799(class_1802.DIRT, 48));

		class_1703 gui = sneakUse(player);
		assertInstanceOf(BundleItemScreenHandler.class, gui);
		// One row of 9 bundle slots plus 36 player slots.
		assertEquals(9 + 36, gui.field_7761.size());
		assertTrue(ShulkerPickup.isPlaceholderBundle(inventory.method_5438(0)));
		// slowClick with field_7794 on GUI slot 0 moves the diamonds out; clicks on 9 and 10 bring
		// the stone and then the dirt in, as the next assertion shows.
		TestHost.slowClick(gui, 0, class_1713.field_7794, player);
		TestHost.slowClick(gui, 9, class_1713.field_7794, player);
		TestHost.slowClick(gui, 10, class_1713.field_7794, player);
		assertEquals(List.of("32 minecraft:stone", "48 minecraft:dirt"), gui.method_7602().subList(0, 2).stream().map(class_1799::toString).toList());
		player.method_7346();

		// Closing keeps stacks in GUI order while they fit. The 32 stone fill half of a bundle, so
		// the 48 dirt would overfill it and come back to the inventory along with the diamonds.
		assertEquals(List.of("32 minecraft:stone"), contents(inventory.method_5438(0)));
		assertFalse(ShulkerPickup.isPlaceholderBundle(inventory.method_5438(0)));
		assertTrue(inventory.field_7547.stream().anyMatch(stack -> stack.toString().equals("48 minecraft:dirt")));
		assertTrue(inventory.field_7547.stream().anyMatch(stack -> stack.toString().equals("2 minecraft:diamond")));
	}

	@Test
	void aShiftClickThatMovesPartOfAStackLeavesTheRestInItsSlot() {
		class_3222 player = TestHost.joinOp();
		// Every slot but 0 is full and slot 20 has room for only 4 stone, so shift-clicking the 32
		// stone moves 4 and leaves 28 in GUI slot 0.
		for (int i = 1; i < 36; i++) player.method_31548().method_5447(i, new class_1799(class_1802.DIRT, 64));
		player.method_31548().method_5447(20, new class_1799(class_1802.STONE, 60));
		player.method_31548().method_5447(0, bundleOf(new class_1799(class_1802.STONE, 32)));
		class_1703 gui = sneakUse(player);
		TestHost.slowClick(gui, 0, class_1713.field_7794, player);
		assertEquals("28 minecraft:stone", gui.method_7611(0).method_7677().toString());
		assertEquals("64 minecraft:stone", player.method_31548().method_5438(20).toString());
		player.method_7346();
	}

	@Test
	void theGuiGrowsWithTheKindsHeldAndTheServersMinimum() {
		class_3222 player = TestHost.joinOp();
		// 3 kinds get the minimum of 9; 12 need a second row (18); 19 need a third (27).
		assertEquals(9, guiSlots(player, bundleOfKinds(3)));
		assertEquals(18, guiSlots(player, bundleOfKinds(12)));
		assertEquals(27, guiSlots(player, bundleOfKinds(19)));
		// Raising the server minimum to 27 makes even 3 kinds open 27 slots. The finally block
		// sets it back to 9 through ModConfig so later tests start from 9.
		TestHost.SERVER.runCommand(TestHost.SERVER.getCommandSource(), "sb bundle slots 27");
		try {
			assertEquals(27, guiSlots(player, bundleOfKinds(3)));
		} finally {
			ModConfig.getInstance().setBundleGuiMinSlots(9);
		}
	}

	@Test
	void eachStackGetsASlotEvenWhenTheStacksAreOfOneKind() {
		class_3222 player = TestHost.joinOp();
		// 28 dirt stacks told apart only by their names, so each stays its own stack although all
		// share one item.
		class_1799[] named = IntStream.range(0, 28).mapToObj(i -> new class_1799(class_1802.DIRT)).toArray(class_1799[]::new);
		for (int i = 0; i < named.length; i++) named[i].method_57379(class_9334.field_49631, class_2561.method_43470("Dirt " + i));
		class_1799 bundle = bundleOf(Arrays.copyOf(named, 10));
		// 10 stacks need 18 slots, as 10 kinds would, and opening then closing leaves the contents
		// as they were.
		assertEquals(18, guiSlots(player, bundle));
		assertEquals(contents(bundle), contents(player.method_31548().method_5438(0)));

		player.method_31548().method_5447(0, bundleOf(named));
		// 28 stacks exceed the 27-slot maximum: sneakUse leaves the player's field_7498 handler in
		// place, and a chat line explains why.
		assertSame(player.field_7498, sneakUse(player));
		assertEquals(List.of("This bundle holds more than 27 stacks of items and can't be opened."), TestHost.chat(player));
	}

	@Test
	void aBundleOfMoreThan27KindsIsNotOpened() {
		class_3222 player = TestHost.joinOp();
		class_1799 bundle = bundleOfKinds(28);
		player.method_31548().method_5447(0, bundle);
		assertSame(player.field_7498, sneakUse(player));
		assertEquals(List.of("This bundle holds more than 27 stacks of items and can't be opened."), TestHost.chat(player));
		// After the refusal, slot 0 must hold the real bundle, not a placeholder, with its
		// contents untouched.
		class_1799 inHand = player.method_31548().method_5438(0);
		assertFalse(ShulkerPickup.isPlaceholderBundle(inHand));
		assertEquals(contents(bundle), contents(inHand));
	}

	@Test
	void theGuiSlotsRefuseWhatABundleMayNotHold() {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(0, bundleOf(new class_1799(class_1802.STONE)));
		class_1703 gui = sneakUse(player);
		class_1735 slot = gui.method_7611(1);
		class_1799 crate = new class_1799(class_1802.DIAMOND);
		class_2487 nbt = new class_2487();
		nbt.method_10556(ShulkerPickup.CRATE_BUNDLE_NBT_KEY, true);
		crate.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
		// GUI slot 1 refuses a filled bundle, items of field_17534 and field_8741, a shulker box,
		// and a diamond tagged with CRATE_BUNDLE_NBT_KEY. A fresh field_27023 stack and an
		// untagged diamond are accepted, so the crate diamond is refused because of its tag alone.
		for (class_1799 refused : List.of(bundleOf(new class_1799(class_1802.DIRT)), new class_1799(class_1802.field_17534),
				new class_1799(class_1802.field_8741), new class_1799(class_1802.SHULKER_BOX), crate)) {
			assertFalse(slot.method_7680(refused), refused.toString());
		}
		assertTrue(slot.method_7680(new class_1799(class_1802.field_27023)));
		assertTrue(slot.method_7680(new class_1799(class_1802.DIAMOND)));
		player.method_7346();
	}
}
