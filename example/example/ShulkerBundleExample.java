// The host's part, and no more: starts the stand-in server (whose agent runs the mod from fabric.mod.json),
// connects a player whose client runs the "client" entrypoint, plays the mod's jobs with its own items,
// and prints what the player sees.
package example;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5894;
import net.minecraft.class_7439;
import net.minecraft.class_9288;
import net.minecraft.class_9276;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class ShulkerBundleExample {
	/**
	 * Index in the player's sent-packet list of the first packet not yet printed;
	 * showWhatThePlayerSaw prints from here on and then moves it to the list's size, so each
	 * packet is printed once.
	 */
	private static int packetsShown;
	private static int consoleShown;

	public static void main(String[] args) {
		MinecraftServer server = MinecraftServer.start(Path.of("world"), true);
		class_310 client = class_310.start();
		class_3222 player = server.connect("Steve", client);
		class_1661 inventory = player.method_31548();
		System.out.println("Steve joined a singleplayer world; config/shulkerbundle.json written: "
				+ FabricLoader.getInstance().getConfigDir().resolve("shulkerbundle.json").toFile().exists());

		System.out.println("\n== Shulker box GUI: sneak + use a box holding stone and diamonds, move the diamonds out, close");
		// The container component lists 64 stone and then 10 diamonds, and the quick-move click
		// below targets slot 1.
		class_1799 box = new class_1799(class_1802.RED_SHULKER_BOX);
		box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(new class_1799(class_1802.STONE, 64), new class_1799(class_1802.DIAMOND, 10))));
		// The player's hand lookup maps field_5808 to the selected slot, which is 0 by default, so
		// the use below reads this box.
		inventory.method_5447(0, box);
		System.out.println("box: " + box.method_57824(class_9334.field_49622));
		player.setSneaking(true);
		player.interactItem(class_1268.field_5808);
		// field_7512 is the open handler, which stays the player's own inventory handler unless
		// something opened another, so the slot count printed next shows which one is open.
		class_1703 gui = player.field_7512;
		System.out.println("GUI of " + gui.field_7761.size() + " slots, box part: " + gui.method_7602().subList(0, 27));
		// This is a quick-move click on slot 1 with button 0, and the handler repeats its move
		// while that slot still holds the same item, so the whole stack can leave in one click.
		gui.method_7593(1, 0, class_1713.field_7794, player);
		// Closing runs the handler's close hook, which hands any cursor stack back to the
		// inventory, before the player returns to its own handler.
		player.method_7346();
		player.setSneaking(false);
		// Slot 0 is read again rather than the box variable, because the stack there after closing
		// need not be the same object.
		System.out.println("box after closing: " + inventory.method_5438(0).method_57824(class_9334.field_49622) + ", inventory: " + inventory.field_7547);

		System.out.println("\n== Auto-pickup into the off-hand shulker box");
		inventory.method_5447(40, new class_1799(class_1802.SHULKER_BOX));
		pickUp(server, player, new class_1799(class_1802.COBBLESTONE, 40));
		System.out.println("off-hand box: " + inventory.method_5438(40).method_57824(class_9334.field_49622));

		System.out.println("\n== Auto-pickup into a bundle (the off-hand box put away)");
		// The off-hand box moves to slot 2 and slot 40, the off hand, is emptied, so this pickup
		// has no off-hand box.
		inventory.method_5447(2, inventory.method_5438(40));
		inventory.method_5447(40, class_1799.field_8037);
		inventory.method_5447(1, new class_1799(class_1802.field_27023));
		pickUp(server, player, new class_1799(class_1802.DIRT, 48));
		class_9276 bundleContents = inventory.method_5438(1).method_57824(class_9334.field_49650);
		// The occupancy is scaled to 64 and rounded, so 0.75 prints as 48/64.
		System.out.println("bundle: " + bundleContents + ", " + Math.round(bundleContents.getOccupancy() * 64) + "/64 full");
		showWhatThePlayerSaw(player);

		System.out.println("\n== Console: /sb and /sb bundle slots 18");
		server.runCommand(server.getCommandSource(), "sb");
		server.runCommand(server.getCommandSource(), "sb bundle slots 18");
		server.consoleOutput.stream().skip(consoleShown).forEach(line -> System.out.println("[console] " + plain(line)));
		showWhatThePlayerSaw(player);

		System.out.println("\n== The config screen from Mod Menu");
		// get(0) takes the first modmenu entrypoint and throws when no mod declares one.
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		class_437 screen = modMenu.getModConfigScreenFactory().create(null);
		client.method_1507(screen);
		for (class_364 child : screen.children()) {
			// Every child is cast to class_4185, so any other kind of child would throw
			// ClassCastException.
			class_4185 button = (class_4185) child;
			System.out.println("[button" + (button.field_22763 ? "" : ", inactive") + "] " + button.getMessage().getString());
		}
	}

	/**
	 * The item entity is spawned and collided with the player, the path a walked-over item takes;
	 * it leaves the world only if its stack was emptied, and then the packets this caused are
	 * printed.
	 */
	private static void pickUp(MinecraftServer server, class_3222 player, class_1799 stack) {
		System.out.println("picks up " + stack);
		class_1542 item = new class_1542(server.getWorld(), stack);
		server.getWorld().spawnEntity(item);
		item.onPlayerCollision(player);
		showWhatThePlayerSaw(player);
	}

	/**
	 * Only action bar and chat packets are printed, and every other packet is skipped but still
	 * counted as shown.
	 */
	private static void showWhatThePlayerSaw(class_3222 player) {
		List<class_2596> packets = player.field_13987.sentPackets;
		for (class_2596 packet : packets.subList(packetsShown, packets.size())) {
			if (packet instanceof class_5894 actionBar) System.out.println("[action bar] " + plain(actionBar.text()));
			if (packet instanceof class_7439 chat) System.out.println("[chat] " + plain(chat.content()));
		}
		packetsShown = packets.size();
	}

	private static String plain(class_2561 text) {
		// Each § and the character after it are dropped, which strips Minecraft's formatting
		// codes: "§aDone" becomes "Done".
		return text.getString().replaceAll("§.", "");
	}
}
