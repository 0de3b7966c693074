/*
 * Checks where picked-up items go: first merged into, then added to, the off-hand shulker box in
 * slot 40, then into bundles, with the main inventory taking what neither accepts. pickUp returns
 * what is left of the stack, and contents lists a container's stacks as "count id" strings.
 */
package be.dravefen.shulkerbundle;

import static be.dravefen.shulkerbundle.TestHost.boxOf;
import static be.dravefen.shulkerbundle.TestHost.bundleOf;
import static be.dravefen.shulkerbundle.TestHost.contents;
import static be.dravefen.shulkerbundle.TestHost.hasFlag;
import static be.dravefen.shulkerbundle.TestHost.pickUp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class PickupTest {
	private static List<String> mainInventory(class_3222 player) {
		// Lists the non-empty main-inventory stacks as strings, so overflow can be compared
		// directly.
		return player.method_31548().field_7547.stream().filter(stack -> !stack.method_7960()).map(class_1799::toString).toList();
	}

	@Test
	void pickupsFillTheOffHandBoxMergingFirst() {
		class_3222 player = TestHost.joinOp();
		player.method_31548().method_5447(40, boxOf(class_1802.SHULKER_BOX, new class_1799(class_1802.STONE, 64), new class_1799(class_1802.COBBLESTONE, 30)));
		// 40 cobblestone top the existing 30 up to 64 and put the other 6 in a new slot, so
		// nothing is left over.
		assertTrue(pickUp(player, new class_1799(class_1802.COBBLESTONE, 40)).method_7960());
		assertEquals(List.of("64 minecraft:stone", "64 minecraft:cobblestone", "6 minecraft:cobblestone"), contents(player.method_31548().method_5438(40)));
		assertEquals(List.of(), mainInventory(player));
	}

	@Test
	void theOffHandBoxTakesOnlyWhatFitsAndWhatMayGoIn() {
		class_3222 player = TestHost.joinOp();
		class_1661 inventory = player.method_31548();
		class_1799[] almostFull = Collections.nCopies(27, new class_1799(class_1802.STONE, 64)).toArray(class_1799[]::new);
		// 26 full stacks of stone plus 60 dirt: of 10 dirt picked up, 4 fill the last stack to 64
		// and 6 go to the main inventory.
		almostFull[26] = new class_1799(class_1802.DIRT, 60);
		inventory.method_5447(40, boxOf(class_1802.SHULKER_BOX, almostFull));
		pickUp(player, new class_1799(class_1802.DIRT, 10));
		assertEquals("64 minecraft:dirt", contents(inventory.method_5438(40)).get(26));
		assertEquals(List.of("6 minecraft:dirt"), mainInventory(player));

		inventory.method_5447(40, new class_1799(class_1802.SHULKER_BOX));
		// A placeholder made from a bundle, which is refused like the dyed box and the plain
		// bundle in the loop.
		class_1799 placeholder = ShulkerPickup.createBundlePlaceholder(new class_1799(class_1802.field_27023));
		for (class_1799 neverInABox : List.of(new class_1799(class_1802.RED_SHULKER_BOX), new class_1799(class_1802.field_27023), placeholder)) {
			pickUp(player, neverInABox);
		}
		assertEquals(List.of(), contents(inventory.method_5438(40)));

		class_1799 flagged = new class_1799(class_1802.DIAMOND, 3);
		class_2487 nbt = new class_2487();
		// A stack whose custom data carries the ignore flag skips the box; the flag must be gone
		// once the stack is in the inventory, so the diamonds match plain ones.
		nbt.method_10556(ShulkerPickup.IGNORE_PICKUP_NBT_KEY, true);
		flagged.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
		pickUp(player, flagged);
		assertEquals(List.of(), contents(inventory.method_5438(40)));
		class_1799 diamonds = inventory.field_7547.stream().filter(stack -> stack.method_7909() == class_1802.DIAMOND).findFirst().orElseThrow();
		assertFalse(hasFlag(diamonds, ShulkerPickup.IGNORE_PICKUP_NBT_KEY));
		assertTrue(class_1799.method_31577(diamonds, new class_1799(class_1802.DIAMOND)));
	}

	@Test
	void pickupsGoIntoBundlesAfterTheOffHandBox() {
		class_3222 player = TestHost.joinOp();
		class_1661 inventory = player.method_31548();
		inventory.method_5447(3, new class_1799(class_1802.field_27023));
		// With no box in the off hand, the bundle in slot 3 takes all 16.
		assertTrue(pickUp(player, new class_1799(class_1802.DIRT, 16)).method_7960());
		assertEquals(List.of("16 minecraft:dirt"), contents(inventory.method_5438(3)));

		inventory.method_5447(40, new class_1799(class_1802.SHULKER_BOX));
		// Once a box is in the off hand it is filled first, and the bundle is left as it was.
		pickUp(player, new class_1799(class_1802.STONE, 5));
		assertEquals(List.of("5 minecraft:stone"), contents(inventory.method_5438(40)));
		assertEquals(List.of("16 minecraft:dirt"), contents(inventory.method_5438(3)));
	}

	@Test
	void bundlesRefuseATenthKindWhatDoesNotFitCakeAndSneakingPickups() {
		class_3222 player = TestHost.joinOp();
		class_1661 inventory = player.method_31548();
		// A bundle holding nine kinds refuses a tenth, and a bundle holding 64 stone has no room,
		// so the iron changes neither.
		class_1799 nineKinds = bundleOf(TestHost.kinds(9));
		inventory.method_5447(0, nineKinds);
		inventory.method_5447(1, bundleOf(new class_1799(class_1802.STONE, 64)));
		List<String> before = contents(nineKinds);
		pickUp(player, new class_1799(class_1802.IRON_INGOT, 4));
		assertEquals(before, contents(nineKinds));
		assertEquals(List.of("64 minecraft:stone"), contents(inventory.method_5438(1)));

		inventory.method_5447(2, new class_1799(class_1802.field_27023));
		// Neither this item nor a pickup made while sneaking may enter the empty bundle in slot 2.
		pickUp(player, new class_1799(class_1802.field_17534));
		player.setSneaking(true);
		pickUp(player, new class_1799(class_1802.DIRT, 2));
		player.setSneaking(false);
		assertEquals(List.of(), contents(inventory.method_5438(2)));
	}
}
