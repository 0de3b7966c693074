/*
 * Covers clicks, drops and ticks while a bundle or shulker box is open in the mod's item GUI and a
 * placeholder stands in the hand in its place. It also checks that vanilla bundle clicks in the
 * player inventory keep the mod's insert rules. The helpers open the GUI by sneak-using the held
 * item; for edit checks they first shift-click 5 dirt in, so each test can assert that the
 * original item comes back carrying that edit.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.ShulkerGuiTest.sneakUse;
import static be.dravefen.shulkerbundle.TestHost.boxOf;
import static be.dravefen.shulkerbundle.TestHost.bundleOf;
import static be.dravefen.shulkerbundle.TestHost.contents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2649;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class PlaceholderClickTest {
	private static class_3222 playerWithOpenBundle() {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(0, bundleOf(new class_1799(class_1802.STONE, 3)));
		// Sneak-using the bundle in slot 0 must open the bundle GUI.
		assertInstanceOf(BundleItemScreenHandler.class, sneakUse(player));
		return player;
	}

	/** A player with the item in hotbar slot 2 open in its GUI, into which 5 dirt were shift-clicked. */
	private static class_3222 playerWithEditedGui(class_1799 opened) {
		class_3222 player = TestHost.joinOp();
		// Selects hotbar slot 2 so that sneakUse opens the item placed there.
		player.method_31548().field_7545 = 2;
		player.method_31548().method_5447(2, opened);
		player.method_31548().method_5447(9, new class_1799(class_1802.DIRT, 5));
		class_1703 gui = sneakUse(player);
		// The GUI's last 36 slots are the player's, starting with main-inventory slot 9, so index
		// size - 36 is the 5 dirt.
		TestHost.slowClick(gui, gui.field_7761.size() - 36, class_1713.field_7794, player);
		return player;
	}

	@Test
	void theDropKeyDropsNothingClosesTheGuiAndPutsTheEditedItemBack() {
		for (boolean entireStack : new boolean[] {false, true}) {
			for (class_1799 opened : List.of(bundleOf(new class_1799(class_1802.STONE, 3)), boxOf(class_1802.SHULKER_BOX, new class_1799(class_1802.STONE, 3)))) {
				class_3222 player = playerWithEditedGui(opened);
				// Counted so the test can show that the drop spawns no item entity.
				int entities = player.method_37908().entities.size();
				player.dropSelectedItem(entireStack);
				// The player's own inventory handler being current again means the GUI closed.
				assertSame(player.field_7498, player.field_7512);
				assertEquals(entities, player.method_37908().entities.size());
				assertEquals(List.of("3 minecraft:stone", "5 minecraft:dirt"), contents(player.method_31548().method_5438(2)));
			}
		}
	}

	@Test
	void aGuiWhoseBoxLeftTheHandClosesAtTheNextTickAndPutsTheBoxBack() {
		class_3222 player = playerWithEditedGui(boxOf(class_1802.SHULKER_BOX, new class_1799(class_1802.STONE, 3)));
		// Empties the hand slot under the open GUI; the next tick must notice this, close the GUI
		// and write the edited box back into slot 2.
		player.method_31548().method_5447(2, class_1799.field_8037);
		TestHost.SERVER.tick();
		assertSame(player.field_7498, player.field_7512);
		assertEquals(List.of("3 minecraft:stone", "5 minecraft:dirt"), contents(player.method_31548().method_5438(2)));
	}

	@Test
	void aClickOutsideTheWindowThrowsTheCursorFromEitherGui() {
		for (class_1799 opened : List.of(bundleOf(new class_1799(class_1802.STONE, 3)), boxOf(class_1802.SHULKER_BOX))) {
			class_3222 player = TestHost.joinOp();
			player.method_31548().method_5447(0, opened);
			class_1703 gui = sneakUse(player);
			// -999 is the slot index for a click outside the window, and the cursor's 2 dirt must
			// become the newest item entity.
			gui.method_34254(new class_1799(class_1802.DIRT, 2));
			gui.method_7593(-999, 0, class_1713.field_7790, player);
			assertTrue(gui.method_34255().method_7960());
			assertEquals("2 minecraft:dirt", player.method_37908().entities.get(player.method_37908().entities.size() - 1).getStack().toString());
			player.method_7346();
		}
	}

	@Test
	void clickingThePlaceholderClosesTheGuiAndDoesNothingElse() {
		class_3222 player = playerWithOpenBundle();
		class_1703 gui = player.field_7512;
		// 9 bundle slots, then main-inventory slots 9 to 35, put hotbar slot 0, where the
		// placeholder sits, at index 9 + 27.
		TestHost.slowClick(gui, 9 + 27, class_1713.field_7790, player);
		assertSame(player.field_7498, player.field_7512);
		assertTrue(gui.method_34255().method_7960());
		assertEquals(List.of("3 minecraft:stone"), contents(player.method_31548().method_5438(0)));
	}

	@Test
	void withinTheCooldownAPutDownGoesThroughWhileAPickupIsCancelledAndResyncedWithTheGuisCursor() {
		class_3222 player = playerWithOpenBundle();
		player.method_31548().method_5447(9, new class_1799(class_1802.DIRT, 4));
		class_1703 gui = player.field_7512;
		// Picks up the 4 dirt, then right-clicks one into bundle slot 1 at once, inside the
		// cooldown; that put-down still goes through, leaving 3 on the cursor.
		TestHost.slowClick(gui, 9, class_1713.field_7790, player);
		gui.method_7593(1, 1, class_1713.field_7790, player);
		assertEquals("1 minecraft:dirt", gui.method_7611(1).method_7677().toString());
		long resyncs = TestHost.packets(player, class_2649.class).count();
		// This further click within the cooldown is cancelled, and exactly one resync goes out
		// carrying the GUI's cursor, which still holds the 3 dirt.
		gui.method_7593(2, 0, class_1713.field_7793, player);
		assertEquals("1 minecraft:dirt", gui.method_7611(1).method_7677().toString());
		List<class_2649> sent = TestHost.packets(player, class_2649.class).toList();
		assertEquals(resyncs + 1, sent.size());
		assertEquals("3 minecraft:dirt", sent.get(sent.size() - 1).cursorStack().toString());
		player.method_7346();
	}

	@Test
	void vanillaBundleClicksKeepTheModsInsertRules() {
		class_3222 player = TestHost.joinOp();
		class_1703 inventory = player.field_7498;
		// A bundle of 27 kinds in inventory slot 9; right-clicking each item below onto it must
		// leave that same stack of 1 on the cursor and the bundle at 27.
		class_1799 bundle = bundleOf(TestHost.kinds(27));
		player.method_31548().method_5447(9, bundle);
		for (class_1799 refused : List.of(new class_1799(class_1802.DIAMOND), new class_1799(class_1802.field_27023), new class_1799(class_1802.field_17534))) {
			inventory.method_34254(refused);
			inventory.method_7593(9, 1, class_1713.field_7790, player);
			assertSame(refused, inventory.method_34255());
			assertEquals(1, refused.method_7947());
		}
		assertEquals(27, contents(bundle).size());

		// A left click with another bundle on the cursor must neither insert nor swap, so both
		// stacks stay where they were.
		class_1799 other = bundleOf(new class_1799(class_1802.DIRT));
		inventory.method_34254(other);
		inventory.method_7593(9, 0, class_1713.field_7790, player);
		assertSame(other, inventory.method_34255());
		assertSame(bundle, player.method_31548().method_5438(9));
	}
}
