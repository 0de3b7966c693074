/*
 * Runs the server side of the shulker and bundle features: it loads config, registers network
 * payloads and event hooks, and holds shared helpers and per-player state. A sneaking right-click
 * with a bundle or shulker box reads the real contents and name, puts a flagged placeholder
 * without contents in the hand, and passes the contents to a screen handler. The placeholder
 * checks here then refuse any further use of that placeholder. Settings arrive from clients
 * through payloads, are gated by the admin permission, and are sent back through
 * sendServerSettingsToPlayer. Pickup notifications read the offhand shulker or this thread's last
 * modified bundle and write action-bar messages, storing per-player last-row fill so the same
 * level is not announced twice.
 */
package be.dravefen.shulkerbundle;

import be.dravefen.shulkerbundle.command.ShulkerBundleCommand;
import be.dravefen.shulkerbundle.config.ModConfig;
import be.dravefen.shulkerbundle.config.PlayerConfig;
import be.dravefen.shulkerbundle.config.PlayerConfigManager;
import be.dravefen.shulkerbundle.mixin.PlayerInventoryAccess;
import be.dravefen.shulkerbundle.networking.ServerSettingsPayload;
import be.dravefen.shulkerbundle.networking.UpdateServerSettingPayload;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2649;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_3917;
import net.minecraft.class_5250;
import net.minecraft.class_5537;
import net.minecraft.class_5894;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9282;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most members are static and public so other classes can call them; the instance methods are
 * onInitialize, the disconnect hook and the shulker-type lookups.
 */
public class ShulkerPickup implements ModInitializer {
	public static final String MOD_ID = "shulkerbundle";
	private static final Logger LOGGER = LoggerFactory.getLogger("ShulkerBundle");
	/**
	 * UUIDs of players whose client sent the handshake payload; its receiver fills this set,
	 * hasMod and the join prompt read it, and disconnect clears it.
	 */
	private static final Set<UUID> playersWithMod = new HashSet<>();
	/**
	 * Custom-data boolean keys written by setPlaceholderFlag, read by the two isPlaceholder checks
	 * and removed by stripPlaceholderFlag.
	 */
	public static final String IS_PLACEHOLDER_SHULKER_NBT_KEY = "shulkerbundle_is_placeholder_shulker";
	public static final String IS_PLACEHOLDER_BUNDLE_NBT_KEY = "shulkerbundle_is_placeholder_bundle";
	public static final String IGNORE_PICKUP_NBT_KEY = "shulkerbundle_ignore_pickup";
    public static final String CRATE_BUNDLE_NBT_KEY = "CrateBundleNoAutoPickup";
	public static final String PERMISSION_OPEN_SHULKER_GUI = "shulkerbundle.open";
	public static final String PERMISSION_OPEN_BUNDLE_GUI = "shulkerbundle.open_bundle_gui";
	public static final String PERMISSION_HOLD_SHULKER = "shulkerbundle.hold.shulker";
	public static final String PERMISSION_HOLD_BUNDLE = "shulkerbundle.hold.bundle";
	public static final String PERMISSION_NOTIFY_SHULKER = "shulkerbundle.notify.shulker";
	public static final String PERMISSION_NOTIFY_BUNDLE = "shulkerbundle.notify.bundle";
	public static final String PERMISSION_ADMIN = "shulkerbundle.admin";
	/**
	 * These sets are filled in onInitialize. Before that, the GUI sets are empty and only the
	 * method_7882 rule in isAutoPickupBlacklisted applies.
	 */
	public static final Set<class_1792> AUTO_PICKUP_BUNDLE_BLACKLIST = new HashSet<>();
	public static final Set<class_1792> GUI_BUNDLE_BLACKLIST = new HashSet<>();
	public static final Set<class_1792> GUI_SHULKER_BLACKLIST = new HashSet<>();
	/**
	 * Per-player time in milliseconds of the last accepted click in a custom GUI; isClickTooFast
	 * keeps it and disconnect removes it.
	 */
	public static final ConcurrentHashMap<UUID, Long> playerLastClickTime = new ConcurrentHashMap<>();
	public static final long CLICK_COOLDOWN_MS = 100;
	/**
	 * Backed by a WeakHashMap, so a handler drops out of the set once nothing else holds it, with
	 * no cleanup call needed.
	 */
	public static final Set<class_1703> HANDLERS_CLOSED_BY_MOD = Collections.newSetFromMap(new WeakHashMap<>());
	public static final int MAX_MANUAL_UNIQUE_ITEMS_IN_BUNDLE = 27;
	public static final int DEFAULT_SHULKER_COLOR = 0xA877B5;
	public static final int DEFAULT_BUNDLE_COLOR = 0xC49A6C;
	/**
	 * A single daemon thread for the delayed join prompt, so it does not keep the JVM alive at
	 * shutdown; its tasks pass their work back to the server thread.
	 */
	private static final ScheduledExecutorService GET_MOD_PROMPT_SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "ShulkerBundle-GetModPrompt");
		thread.setDaemon(true);
		return thread;
	});
    /**
     * Per-player count of filled last-row slots when the last shulker message was sent, so an
     * unchanged fill level is announced only once.
     */
    private static final ConcurrentHashMap<UUID, Integer> playerLastShulkerLastRowFill = new ConcurrentHashMap<>();
    /**
     * Each thread starts with class_1799.field_8037. setLastModifiedBundle replaces that value,
     * and clearLastModifiedBundle removes it so the next get returns the initial value again. The
     * bundle notification only sees a bundle set on its own thread.
     */
    private static final ThreadLocal<class_1799> LAST_MODIFIED_BUNDLE = ThreadLocal.withInitial(() -> class_1799.field_8037);

    public static void setLastModifiedBundle(class_1799 bundle) { LAST_MODIFIED_BUNDLE.set(bundle); }
    public static void clearLastModifiedBundle() { LAST_MODIFIED_BUNDLE.remove(); }
    /**
     * True when method_7882() returns 1 or the item is in AUTO_PICKUP_BUNDLE_BLACKLIST; the first
     * test needs no set, so it holds even before onInitialize.
     */
    public static boolean isAutoPickupBlacklisted(class_1792 item) {
		if (item.method_7882() == 1) return true;

		if (AUTO_PICKUP_BUNDLE_BLACKLIST.contains(item)) return true;

		return false;
	}
    /**
     * Checks only the bundle GUI set; GUI_SHULKER_BLACKLIST is not consulted here.
     */
    public static boolean isGuiBlacklisted(class_1792 item) { return GUI_BUNDLE_BLACKLIST.contains(item); }
    public static boolean hasMod(class_1657 player) { return playersWithMod.contains(player.method_5667()); }

	/**
	 * A stack counts as a placeholder bundle only if its item is a class_5537 and its custom data
	 * holds the bundle flag as true; a stack with no custom data gives false.
	 */
	public static boolean isPlaceholderBundle(class_1799 stack)
	{
		if (!(stack.method_7909() instanceof class_5537)) return false;

		class_9279 customData = stack.method_57824(class_9334.field_49628);
		if (customData == null) return false;

		class_2487 nbt = customData.method_57461();
		return nbt.method_10577(IS_PLACEHOLDER_BUNDLE_NBT_KEY);
	}

	/**
	 * Accepts class_2480 blocks and reinforced boxes, then checks the shulker flag the same way
	 * isPlaceholderBundle checks the bundle flag.
	 */
	public static boolean isPlaceholderShulkerBox(class_1799 stack)
	{
		if (!(class_2248.method_9503(stack.method_7909()) instanceof class_2480) && !isReinforcedShulkerBox(stack.method_7909()))
		{
			return false;
		}

		class_9279 customData = stack.method_57824(class_9334.field_49628);
		if (customData == null) return false;

		class_2487 nbt = customData.method_57461();
		return nbt.method_10577(IS_PLACEHOLDER_SHULKER_NBT_KEY);
	}

	/**
	 * Builds the placeholder with method_46651(1), removes the bundle contents component
	 * field_49650 and sets the bundle flag. The caller must read the contents from original first,
	 * as the use-item hook does.
	 */
	public static class_1799 createBundlePlaceholder(class_1799 original)
	{
		class_1799 placeholder = original.method_46651(1);
		placeholder.method_57381(class_9334.field_49650);
		setPlaceholderFlag(placeholder, IS_PLACEHOLDER_BUNDLE_NBT_KEY);
		return placeholder;
	}

	/**
	 * Same steps as createBundlePlaceholder, but it removes the shulker contents component
	 * field_49622 and sets the shulker flag.
	 */
	public static class_1799 createShulkerPlaceholder(class_1799 original)
	{
		class_1799 placeholder = original.method_46651(1);
		placeholder.method_57381(class_9334.field_49622);
		setPlaceholderFlag(placeholder, IS_PLACEHOLDER_SHULKER_NBT_KEY);
		return placeholder;
	}

	/**
	 * Reads the custom data, or class_9279.field_49302 when there is none, adds the flag as true
	 * and writes the result back with method_57379, so the flag sits beside any keys the stack
	 * already had.
	 */
	private static void setPlaceholderFlag(class_1799 stack, String flagKey)
	{
		class_9279 existing = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
		class_2487 nbt = existing.method_57461();
		nbt.method_10556(flagKey, true);
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
	}

	/**
	 * Removes flagKey from the custom data. If no other key remains, the whole component is
	 * removed, so a stack with no other custom data is not left with an empty one.
	 */
	public static void stripPlaceholderFlag(class_1799 stack, String flagKey)
	{
		class_9279 customData = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
		class_2487 nbt = customData.method_57461();
		nbt.method_10551(flagKey);
		if (nbt.method_33133())
		{
			stack.method_57381(class_9334.field_49628);
		}
		else
		{
			stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
		}
	}

	/**
	 * Anything that is not a class_5537 counts as empty, as does a bundle with no contents
	 * component or with contents for which method_57429 is true.
	 */
	public static boolean isBundleEmpty(class_1799 bundleStack)
	{
		if (!(bundleStack.method_7909() instanceof class_5537))
		{
			return true;
		}

		class_9276 contents = bundleStack.method_57824(class_9334.field_49650);
		return contents == null || contents.method_57429();
	}

	/**
	 * Delegates to PermissionChecker.check and passes the fallback op level through.
	 */
	public static boolean checkPermission(class_2168 source, String permissionNode, int defaultOpLevel)
	{
		return PermissionChecker.check(source, permissionNode, defaultOpLevel);
	}

	/**
	 * Checked in this order: the player's own flag off gives false. On an integrated server where
	 * method_3724 is true, the result is true with no permission check. A player who set
	 * deny-multiplayer-permissions gets false. Otherwise the global flag or the permission node,
	 * with default op level 2, grants the feature. Example: player flag on, dedicated server, deny
	 * off, global flag off, so the result rests on checkPermission alone.
	 */
	public static boolean isFeatureEnabled(class_3222 player, PlayerConfig playerConfig, boolean playerConfigFlag, boolean globalConfigFlag, String permissionNode)
	{
		if (!playerConfigFlag) return false;

		MinecraftServer server = player.method_37908().method_8503();
		boolean isSinglePlayer = server != null && server.method_3724();
		if (isSinglePlayer) return true;

		if (playerConfig.isDenyMultiplayerPermissions()) return false;

		return globalConfigFlag || checkPermission(player.method_64396(), permissionNode, 2);
	}

	/**
	 * Matches by registry id: the namespace must be reinfshulker and the path must contain
	 * shulker_box.
	 */
	public static boolean isReinforcedShulkerBox(class_1792 item)
	{
        class_2960 id = class_7923.field_41178.method_10221(item);
		return id.method_12836().equals("reinfshulker") && id.method_12832().contains("shulker_box");
	}

	/**
	 * Slot counts keyed by a keyword in the item path; every value is a multiple of 9, so
	 * rowsForSlotCount gives whole rows.
	 */
	private static final Map<String, Integer> REINFORCED_SHULKER_SIZES = Map.of(
			"copper",    45,
			"iron",      54,
			"gold",      81,
			"diamond",   108,
			"netherite", 108
	);

	/**
	 * Returns 27 for non-reinforced items and for reinforced ids with no known keyword. Map.of has
	 * no fixed iteration order, so a path containing two keywords may match either one.
	 */
	public static int getReinforcedShulkerBoxSize(class_1792 item)
	{
		if (!isReinforcedShulkerBox(item)) return 27;
        class_2960 id = class_7923.field_41178.method_10221(item);
        String path = id.method_12832();

        for (Map.Entry<String, Integer> entry : REINFORCED_SHULKER_SIZES.entrySet())
		{
			if (path.contains(entry.getKey())) return entry.getValue();
		}

		return 27;
	}

	/**
	 * Divides by 9 with a floor of one row: 45 gives 5, 108 gives 12, 27 gives 3, and anything
	 * below 9 gives 1.
	 */
	public static int rowsForSlotCount(int slotCount)
	{
		return Math.max(1, slotCount / 9);
	}

	/**
	 * Screen handler type and row count used to open the shulker GUI.
	 */
	public record ShulkerTypeInfo(class_3917<?> handlerType, int rows) {}

	/**
	 * A reinforced item gets the handler found for its keyword and the rows from that keyword's
	 * slot count; an iron path gives 54 slots and 6 rows. It gets null when no handler matches.
	 * Vanilla boxes, and reinforced ids with no keyword, get field_17326 with 3 rows.
	 */
	private ShulkerTypeInfo getShulkerTypeInfo(class_1792 item)
	{
		if (isReinforcedShulkerBox(item)) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            String path = id.method_12832();
            for (Map.Entry<String, Integer> entry : REINFORCED_SHULKER_SIZES.entrySet()) {
                if (path.contains(entry.getKey())) {
                    return findAndCreateInfo(entry.getKey(), rowsForSlotCount(entry.getValue()));
                }
            }
        }
		return new ShulkerTypeInfo(class_3917.field_17326, 3);
	}

	private ShulkerTypeInfo findAndCreateInfo(String keyword, int rows)
	{
		class_3917<?> type = findScreenHandler(keyword);
		if (type == null) return null;
		return new ShulkerTypeInfo(type, rows);
	}

	/**
	 * Searches the screen handler registry in two passes. Ids in the reinfshulker namespace are
	 * preferred over reinfcore ones, and within a pass the first id whose path contains the
	 * keyword is returned.
	 */
	private class_3917<?> findScreenHandler(String keyword) {
        for (class_2960 id : class_7923.field_41187.method_10235()) {
            if (id.method_12836().equals("reinfshulker") && id.method_12832().contains(keyword)) {
                return class_7923.field_41187.method_63535(id);
            }
        }
		for (class_2960 id : class_7923.field_41187.method_10235()) {
			if (id.method_12836().equals("reinfcore") && id.method_12832().contains(keyword)) {
				return class_7923.field_41187.method_63535(id);
			}
		}
		return null;
	}

	/**
	 * Where a pickup went; NONE makes handleShulkerAndBundleNotifications return at once.
	 */
	public enum PickupResult { NONE, SHULKER, BUNDLE }

	@Override
	public void onInitialize() {
		// Config is loaded before any receiver or callback is registered, since several of them
		// call ModConfig.getInstance() when they run.
		ModConfig.loadConfig();

        // Payload types are registered before the receivers below and before any
        // ServerSettingsPayload is sent.
        PayloadTypeRegistry.playC2S().register(ModMenuHandshakePayload.ID, ModMenuHandshakePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientSettingsPayload.ID, ClientSettingsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ServerSettingsPayload.ID, ServerSettingsPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(UpdateServerSettingPayload.ID, UpdateServerSettingPayload.CODEC);


		// Only these three items go into the auto-pickup set; the first two also go into the GUI
		// bundle set.
		AUTO_PICKUP_BUNDLE_BLACKLIST.add(class_1802.field_17534);
		AUTO_PICKUP_BUNDLE_BLACKLIST.add(class_1802.field_8741);
		AUTO_PICKUP_BUNDLE_BLACKLIST.add(class_1802.field_27023);

		GUI_BUNDLE_BLACKLIST.add(class_1802.field_17534);
		GUI_BUNDLE_BLACKLIST.add(class_1802.field_8741);


		// Each item whose block is a class_2480, and then each reinforced item, goes into both GUI
		// blacklists.
		for (class_1792 item : class_7923.field_41178)
		{
			class_2248 block = class_2248.method_9503(item);
			if (block instanceof class_2480)
			{
				GUI_BUNDLE_BLACKLIST.add(item);
				GUI_SHULKER_BLACKLIST.add(item);
			}
		}
		for (class_1792 item : class_7923.field_41178)
		{
			if (!isReinforcedShulkerBox(item)) continue;
			GUI_BUNDLE_BLACKLIST.add(item);
			GUI_SHULKER_BLACKLIST.add(item);
		}

		// Any handshake payload marks the sender as having the mod; the payload's content is not
		// read.
		ServerPlayNetworking.registerGlobalReceiver(ModMenuHandshakePayload.ID, (payload, context) -> {
            playersWithMod.add(context.player().method_5667());
        });

        // Copies all seven client toggles into the stored player config and saves it at once.
        ServerPlayNetworking.registerGlobalReceiver(ClientSettingsPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(player);
			playerConfig.setPickupShulkerEnabled(payload.pickupShulker());
			playerConfig.setPickupBundleEnabled(payload.pickupBundle());
			playerConfig.setGuiShulkerEnabled(payload.guiShulker());
			playerConfig.setGuiBundleEnabled(payload.guiBundle());
			playerConfig.setNotifyShulkerEnabled(payload.notifyShulker());
			playerConfig.setNotifyBundleEnabled(payload.notifyBundle());
			playerConfig.setDenyMultiplayerPermissions(payload.denyPermissions());
			PlayerConfigManager.savePlayerConfig(player);
		});

        ServerPlayNetworking.registerGlobalReceiver(UpdateServerSettingPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			// Moves the work onto the server thread with execute before permissions are read or
			// config is changed.
			player.method_5770().method_8503().execute(() -> {
				MinecraftServer server = player.method_5770().method_8503();
				// A non-admin is refused and sent the current settings, so their client shows the
				// unchanged values again.
				if (!checkPermission(player.method_64396(), PERMISSION_ADMIN, 2))
				{
					LOGGER.warn("Rejected server-settings edit from non-admin: {}", player.method_5477().getString());
					sendServerSettingsToPlayer(player);
					return;
				}
				ModConfig config = ModConfig.getInstance();
				// The boolean keys treat any non-zero value as true. The bundle-slot key passes
				// the raw value and takes the setter's boolean result as success.
				boolean enabled = payload.value() != 0;
				boolean success = switch (payload.settingKey()) {
					case UpdateServerSettingPayload.KEY_NOTIFY_SHULKER -> { config.setGlobalNotifyEnabledShulker(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_NOTIFY_BUNDLE -> { config.setGlobalNotifyEnabledBundle(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_PICKUP_SHULKER -> { config.setGlobalPickupEnabledShulker(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_PICKUP_BUNDLE -> { config.setGlobalPickupEnabledBundle(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_GUI_SHULKER -> { config.setGlobalGuiEnabledShulker(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_GUI_BUNDLE -> { config.setGlobalGuiEnabledBundle(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_NOTIFY_PLAYER_WITHOUT_MOD -> { config.setNotifyPlayerEnabled(enabled); yield true; }
					case UpdateServerSettingPayload.KEY_BUNDLE_SLOTS -> config.setBundleGuiMinSlots(payload.value());
					// An unknown key counts as failure.
					default -> false;
				};
				// A successful change is pushed to every online player; a failed one only
				// refreshes the sender.
				if (success)
				{
					sendServerSettingsToAllPlayers(server);
				}
				else
				{
					sendServerSettingsToPlayer(player);
				}
			});
        });

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// Creates the config if it is absent and sends the settings at once. The mod prompt
			// waits three seconds, and only players whose handshake has not arrived by then are
			// prompted.
			PlayerConfigManager.getOrCreatePlayerConfig(handler.field_14140);
			sendServerSettingsToPlayer(handler.field_14140);

			GET_MOD_PROMPT_SCHEDULER.schedule(() -> {
				MinecraftServer playerServer = handler.field_14140.method_37908().method_8503();
				if (playerServer == null) return;
				// The delayed task runs on the scheduler thread, so it passes its checks back to
				// the server thread. It also skips players who are no longer in the player list.
				playerServer.execute(() -> {
					if (playerServer.method_3760().method_14571().contains(handler.field_14140) && !playersWithMod.contains(handler.field_14140.method_5667()) && ModConfig.getInstance().isNotifyPlayerEnabled()) {
						PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(handler.field_14140);
						// The count is saved in the player config, so a player is prompted on at
						// most two joins in total; counts 0 and 1 lead to a prompt, and a join
						// that finds 2 does not.
						if (playerConfig.getNotificationCount() < 2) {
							// If the link cannot be parsed, the click event stays null and the
							// name text is shown without one.
							class_2558 clickEvent = null;
							try {
								URI uri = new URI("https://modrinth.com/mod/shulker-bundle");
								clickEvent = new class_2558(class_2558.class_2559.field_11749, uri.toString());
							} catch (URISyntaxException e) { }

							class_2558 finalClickEvent = clickEvent;

							class_5250 shulkerBundleText = class_2561.method_43471("text.shulkerbundle.get_mod_prompt_name")
									.method_27695(class_124.field_1054, class_124.field_1073)
									.method_27694(style -> finalClickEvent != null ? style.method_10958(finalClickEvent) : style);

							class_5250 message = class_2561.method_43471("text.shulkerbundle.get_mod_prompt_prefix")
									.method_27692(class_124.field_1054)
									.method_10852(shulkerBundleText)
									.method_10852(class_2561.method_43471("text.shulkerbundle.get_mod_prompt_suffix").method_27692(class_124.field_1054));

							sendActionBarMessage(handler.field_14140, message);

							playerConfig.setNotificationCount(playerConfig.getNotificationCount() + 1);
							PlayerConfigManager.savePlayerConfig(handler.field_14140);
						}
					}
				});
			}, 3, TimeUnit.SECONDS);
		});

		ServerPlayConnectionEvents.DISCONNECT.register(this::handlePlayerDisconnect);

		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Player configs are set up with the running server. The registry scan only logs a
			// warning; getShulkerTypeInfo can still return null later for reinforced boxes.
			PlayerConfigManager.init(server);

			boolean foundAny = false;
			for (class_2960 id : class_7923.field_41187.method_10235()) {
				if (id.method_12836().equals("reinfshulker") || id.method_12836().equals("reinfcore")) {
					foundAny = true;
					break;
				}
			}
			if (!foundAny) {
				LOGGER.warn("No Reinforced Shulker Boxes screen handlers found in the registry - compatibility with that mod will be disabled.");
			}
		});

		UseItemCallback.EVENT.register((player, world, hand) -> {
            // Acts only when method_8608 is false, for a sneaking class_3222 player (method_5715).
            // All other cases fall through and return field_5811.
            if (!world.method_8608() && player instanceof class_3222 sPlayer) {
				PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(sPlayer);
				if (sPlayer.method_5715()) {
					class_1799 stackInHand = sPlayer.method_5998(hand);
					class_1792 itemInHand = stackInHand.method_7909();
					// The main hand uses the selected slot from PlayerInventoryAccess; the other
					// hand uses class_1661.field_30639, the index the notification code reads as
					// the offhand.
					int slotIndex = (hand == class_1268.field_5808) ? ((PlayerInventoryAccess) sPlayer.method_31548()).getSelectedSlot() : class_1661.field_30639;

					// --- Bundle Opening Logic ---
					if (itemInHand instanceof class_5537) {
						// if player right-clicks a placeholder bundle, cancel
						if (isPlaceholderBundle(stackInHand)) {
							return class_1269.field_5814;
						}
						// Every refusal in this callback returns field_5814.
						boolean canOpen = isFeatureEnabled(sPlayer, playerConfig, playerConfig.isGuiBundleEnabled(), ModConfig.getInstance().isGlobalGuiEnabledBundle(), PERMISSION_OPEN_BUNDLE_GUI);
						if (!canOpen) return class_1269.field_5814;

						// Contents and custom name are read before the hand is replaced, because
						// the placeholder no longer carries the contents.
						class_9276 initialContents = stackInHand.method_57824(class_9334.field_49650);
                        class_2561 originalCustomName = stackInHand.method_57824(class_9334.field_49631);

						class_1799 placeholderBundle = ShulkerPickup.createBundlePlaceholder(stackInHand);
						// The placeholder is in the hand before BundleItemScreenHandler.open runs,
						// and the handler receives both the original contents and that
						// placeholder.
						sPlayer.method_6122(hand, placeholderBundle);
						sPlayer.field_7498.method_34252();

						BundleItemScreenHandler.open(sPlayer, initialContents, originalCustomName, itemInHand, hand, slotIndex, placeholderBundle);
                        return class_1269.field_21466;
					}

					// --- Shulker Box Opening Logic ---
					class_2248 blockInHand = class_2248.method_9503(itemInHand);
                    boolean isReinforcedShulker = isReinforcedShulkerBox(itemInHand);
					// if player right-clicks a placeholder shulker, cancel
					if (isPlaceholderShulkerBox(stackInHand)) {
						return class_1269.field_5814;
					}
					if (blockInHand instanceof class_2480 || isReinforcedShulker) {
                        boolean canOpen = isFeatureEnabled(sPlayer, playerConfig, playerConfig.isGuiShulkerEnabled(), ModConfig.getInstance().isGlobalGuiEnabledShulker(), PERMISSION_OPEN_SHULKER_GUI);
                        if (!canOpen) return class_1269.field_5814;

                        // A stack of more than one box is refused with an action-bar error before
                        // any placeholder is made.
                        if (stackInHand.method_7947() > 1) {
                            sPlayer.method_7353(class_2561.method_43471("text.shulkerbundle.stacked_shulker_error").method_27692(class_124.field_1061), true);
                            return class_1269.field_5814;
                        }
						ShulkerTypeInfo typeInfo = getShulkerTypeInfo(itemInHand);
						// Null here means a reinforced box with no matching screen handler; the
						// chat error is sent and the held stack is left unchanged.
						if (typeInfo == null) {
							sPlayer.method_7353(class_2561.method_43471("text.shulkerbundle.reinforced_shulker_gui_error").method_27692(class_124.field_1061), false);
							return class_1269.field_5814;
						}
                        class_2561 originalCustomName = stackInHand.method_57824(class_9334.field_49631);
                        class_9288 originalContents = stackInHand.method_57824(class_9334.field_49622);

                        // Same swap as for bundles: contents and name were read above, the
                        // placeholder takes the hand, and the GUI opens with the handler type and
                        // rows from typeInfo.
                        class_1799 placeholderShulker = ShulkerPickup.createShulkerPlaceholder(stackInHand);
                        sPlayer.method_6122(hand, placeholderShulker);
                        sPlayer.field_7498.method_34252();

                        ShulkerItemScreenHandler.open(sPlayer, placeholderShulker, originalContents, originalCustomName, itemInHand, hand, true, slotIndex, typeInfo.handlerType(), typeInfo.rows());

                        sPlayer.method_23667(hand, true);
                        return class_1269.field_21466;
					}
				}
			}
			return class_1269.field_5811;
		});

		ShulkerBundleCommand.init();

	}

	public static void sendServerSettingsToPlayer(class_3222 player) {
		ModConfig config = ModConfig.getInstance();
		// canEditServer is computed for each recipient from the admin permission, so each player
		// gets their own flag along with the shared global values.
		boolean canEditServer = checkPermission(player.method_64396(), PERMISSION_ADMIN, 2);
        ServerPlayNetworking.send(player, new ServerSettingsPayload(
			config.isGlobalPickupEnabledShulker(),
			config.isGlobalPickupEnabledBundle(),
			config.isGlobalGuiEnabledShulker(),
			config.isGlobalGuiEnabledBundle(),
			config.isGlobalNotifyEnabledShulker(),
			config.isGlobalNotifyEnabledBundle(),
			config.isNotifyPlayerEnabled(),
			config.getBundleGuiMinSlots(),
			canEditServer
		));
    }

    public static void sendServerSettingsToAllPlayers(MinecraftServer server) {
        class_3324 playerManager = server.method_3760();
        // Sends one payload to each player in the server's player list.
        for (class_3222 player : playerManager.method_14571()) {
            sendServerSettingsToPlayer(player);
        }
    }

	/**
	 * Per-player maps are cleared first. An open handler of the mod's own then gets method_7595
	 * with the player. The config is saved and removed only after that, so whatever the handler
	 * changes on close happens before the save.
	 */
	private void handlePlayerDisconnect(class_3244 networkHandler, MinecraftServer server) {
		class_3222 player = networkHandler.method_32311();
		playerLastClickTime.remove(player.method_5667());
        playerLastShulkerLastRowFill.remove(player.method_5667());
        playersWithMod.remove(player.method_5667());

        if (player.field_7512 instanceof ShulkerItemScreenHandler || player.field_7512 instanceof BundleItemScreenHandler) {
			player.field_7512.method_7595(player);
		}
		PlayerConfigManager.savePlayerConfig(player);
		PlayerConfigManager.removePlayerConfig(player.method_5667());
	}

	/**
	 * Applies only while a custom GUI is active. A click less than CLICK_COOLDOWN_MS after the
	 * last accepted one is refused, and the open handler's state is sent back in a class_2649
	 * packet. Refused clicks do not update the stored time. Example, after a long gap: clicks at
	 * 1000, 1050 and 1100 ms; 1000 is accepted, 1050 is refused (50 < 100), and 1100 is accepted
	 * (100 is not < 100).
	 */
	public static boolean isClickTooFast(class_3222 player, boolean isCustomGuiActive) {
		if (!isCustomGuiActive) return false;
		long currentTime = System.currentTimeMillis();
		long lastClick = playerLastClickTime.getOrDefault(player.method_5667(), 0L);
		if (currentTime - lastClick < CLICK_COOLDOWN_MS) {
			player.field_13987.method_14364(new class_2649(
					player.field_7512.field_7763,
					player.field_7512.method_37422(),
					player.field_7512.method_7602(),
					player.field_7512.method_34255()
			));
			return true;
		} else {
			playerLastClickTime.put(player.method_5667(), currentTime);
			return false;
		}
	}

	/**
	 * Color priority: the field_49644 component, then the dye of a class_2480 block, then a
	 * reinforced id whose path starts with a dye name and an underscore, and finally
	 * DEFAULT_SHULKER_COLOR.
	 */
	public static int getShulkerBoxColor(class_1799 shulkerStack)
	{
		class_9282 colorComponent = shulkerStack.method_57824(class_9334.field_49644);
		if (colorComponent != null) return colorComponent.comp_2384();

		class_2248 block = class_2248.method_9503(shulkerStack.method_7909());
		if (block instanceof class_2480 shulkerBlock) {
			class_1767 color = shulkerBlock.method_10528();
			if (color != null) return color.method_7794().field_16011;
		}

		if (ShulkerPickup.isReinforcedShulkerBox(shulkerStack.method_7909())) {
            class_2960 id = class_7923.field_41178.method_10221(shulkerStack.method_7909());
            for (class_1767 color : class_1767.values()) {
                if (id.method_12832().startsWith(color.method_15434() + "_")) {
                    return color.method_7794().field_16011;
                }
            }
        }
		return DEFAULT_SHULKER_COLOR;
	}

	/**
	 * Sums the counts of all stacks in the contents, not the number of stacks; non-bundles and
	 * bundles without contents give 0.
	 */
	public static int getBundleItemCount(class_1799 bundleStack) {
		if (bundleStack.method_7909() instanceof class_5537) {
			class_9276 contents = bundleStack.method_57824(class_9334.field_49650);
			if (contents != null) return contents.method_59707().mapToInt(class_1799::method_7947).sum();
		}
		return 0;
	}

	/**
	 * If there is no field_49644 component, the full id string must contain a colon, the dye name
	 * and _bundle, so the dye name has to start the path.
	 */
	public static int getBundleDisplayColor(class_1799 bundleStack) {
		if (!(bundleStack.method_7909() instanceof class_5537)) return DEFAULT_BUNDLE_COLOR;

		class_9282 dyedColorComponent = bundleStack.method_57824(class_9334.field_49644);
		if (dyedColorComponent != null) return dyedColorComponent.comp_2384();

        String itemId = class_7923.field_41178.method_10221(bundleStack.method_7909()).toString();
        for (class_1767 dyeColor : class_1767.values()) {
            if (itemId.contains(":" + dyeColor.method_15434() + "_bundle")) {
                return dyeColor.method_7794().field_16011;
            }
        }

		return DEFAULT_BUNDLE_COLOR;
	}

	public static void sendActionBarMessage(class_3222 player, class_2561 message) {
        player.field_13987.method_14364(new class_5894(message));
    }

	/**
	 * Called after a pickup; each branch first checks its notify feature with isFeatureEnabled and
	 * returns without a message when the feature is off.
	 */
	public static void handleShulkerAndBundleNotifications(class_3222 sPlayer, PickupResult pickupType) {
		if (pickupType == PickupResult.NONE) return;

		PlayerConfig playerConfig = PlayerConfigManager.getOrCreatePlayerConfig(sPlayer);

		if (pickupType == PickupResult.SHULKER)
		{
			boolean canNotify = isFeatureEnabled(sPlayer, playerConfig, playerConfig.isNotifyShulkerEnabled(), ModConfig.getInstance().isGlobalNotifyEnabledShulker(), PERMISSION_NOTIFY_SHULKER);
			if (!canNotify) return;

			// check what type of shulker is in the offhand.
			class_1799 offhandStack = sPlayer.method_31548().method_5438(class_1661.field_30639);
			boolean isVanilla = offhandStack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
			boolean isReinforced = isReinforcedShulkerBox(offhandStack.method_7909());
			// Only a shulker held at field_30639 is reported; anything else there ends the method.
			if (!isVanilla && !isReinforced) return;

			// Gives 27 for vanilla boxes and the keyword size for reinforced ones.
			int maxSlots = getReinforcedShulkerBoxSize(offhandStack.method_7909());

			// count full slots properly by filtering non-empty stacks
			class_9288 container = offhandStack.method_57824(class_9334.field_49622);
			int filledSlots;
			if (container != null)
			{
				// Counts only non-empty stacks in the container component, so empty entries are
				// not counted as filled.
				filledSlots = (int) container.method_57489().filter(s -> !s.method_7960()).count();
			}
			else
			{
				filledSlots = 0;
			}

			int itemsInLastRow = 0;
			if (container != null)
			{
				// Expands the component into a list of maxSlots entries to see which of the last
				// nine slots are filled. For 27 slots the range starts at index 18, and for fewer
				// than nine slots thresholdIndex stays at 0.
				class_2371<class_1799> items = class_2371.method_10213(maxSlots, class_1799.field_8037);
				container.method_57492(items);
				int thresholdIndex = Math.max(0, maxSlots - 9);
				for (int i = thresholdIndex; i < maxSlots && i < items.size(); i++)
				{
					if (!items.get(i).method_7960())
					{
						itemsInLastRow++;
					}
				}
			}

			// A message is sent only when the last row has items and their count differs from the
			// stored one. When the last row is empty again, the stored value resets to 0 so a
			// later fill is announced again. Example: 27 slots, 20 filled, 2 in the last row,
			// stored 0; the message shows 7 empty slots and 2 is stored, and a later pickup that
			// still leaves 2 sends nothing.
			final int lastRowFill = playerLastShulkerLastRowFill.getOrDefault(sPlayer.method_5667(), 0);

			if (itemsInLastRow > 0 && itemsInLastRow != lastRowFill) {
				int emptySlots = Math.max(0, maxSlots - filledSlots);
				class_5250 message = class_2561.method_43469("text.shulkerbundle.shulker_empty_slots", emptySlots)
						.method_27694(style -> style.method_36139(ShulkerPickup.getShulkerBoxColor(offhandStack)));
				sendActionBarMessage(sPlayer, message);
				playerLastShulkerLastRowFill.put(sPlayer.method_5667(), itemsInLastRow);
			} else if (itemsInLastRow == 0 && lastRowFill > 0) {
				playerLastShulkerLastRowFill.put(sPlayer.method_5667(), 0);
			}
		}
		else if (pickupType == PickupResult.BUNDLE)
		{
			boolean canNotify = isFeatureEnabled(sPlayer, playerConfig, playerConfig.isNotifyBundleEnabled(), ModConfig.getInstance().isGlobalNotifyEnabledBundle(), PERMISSION_NOTIFY_BUNDLE);
			if (!canNotify) return;

            // Placeholder bundles are skipped, so a bundle open in the GUI is not counted.
            List<class_1799> playerBundles = new ArrayList<>();
            for (int i = 0; i < sPlayer.method_31548().method_5439(); i++) {
                class_1799 s = sPlayer.method_31548().method_5438(i);
                if (s.method_7909() instanceof class_5537 && !isPlaceholderBundle(s)) {
                    playerBundles.add(s);
                }
            }

            // Uses the bundle set on this thread by setLastModifiedBundle; its occupancy is taken
            // as 0 when method_7960 is true for it.
            class_1799 activeBundle = LAST_MODIFIED_BUNDLE.get();
            float activeOccupancy = !activeBundle.method_7960() ? class_5537.method_31561(activeBundle) : 0f;

            // At occupancy from 0.5 up to but not including 1.0, the active bundle's fill is shown
            // scaled to 64, so 0.75 becomes 48. Otherwise the message gives the number of
            // inventory bundles below 1.0, in DEFAULT_BUNDLE_COLOR.
            if (!activeBundle.method_7960() && activeOccupancy >= 0.5f && activeOccupancy < 1.0f) {
                int filledOutOf64 = Math.round(activeOccupancy * 64);
                class_5250 message = class_2561.method_43469("text.shulkerbundle.bundle_fill_status", filledOutOf64)
                        .method_27694(style -> style.method_36139(ShulkerPickup.getBundleDisplayColor(activeBundle)));
                sendActionBarMessage(sPlayer, message);
            } else {
                long bundlesWithSpaceCount = playerBundles.stream().filter(s -> class_5537.method_31561(s) < 1.0f).count();
                class_5250 message = class_2561.method_43469("text.shulkerbundle.bundles_with_space", bundlesWithSpaceCount)
                        .method_27694(style -> style.method_36139(DEFAULT_BUNDLE_COLOR));
                sendActionBarMessage(sPlayer, message);
            }
		}
	}
}
