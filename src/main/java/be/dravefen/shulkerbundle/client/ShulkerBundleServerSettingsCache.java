package be.dravefen.shulkerbundle.client;

import be.dravefen.shulkerbundle.networking.ServerSettingsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side copy of the last server settings received.
 * Until the server sends them: the defaults of ModConfig, and no right to edit.
 */
@Environment(EnvType.CLIENT)
public class ShulkerBundleServerSettingsCache {
	private static final ServerSettingsPayload BEFORE_ANY_SERVER = new ServerSettingsPayload(false, false, false, false, false, false, true, 9, false);
	private static volatile ServerSettingsPayload settings = BEFORE_ANY_SERVER;

	public static void update(ServerSettingsPayload payload) {
		settings = payload;
	}

	/** Forgets the server's settings (on leaving it): back to what the cache holds before any server answered. */
	public static void reset() {
		settings = BEFORE_ANY_SERVER;
	}

	public static boolean isGlobalPickupEnabledShulker() { return settings.globalPickupEnabledShulker(); }
	public static boolean isGlobalPickupEnabledBundle() { return settings.globalPickupEnabledBundle(); }
	public static boolean isGlobalGuiEnabledShulker() { return settings.globalGuiEnabledShulker(); }
	public static boolean isGlobalGuiEnabledBundle() { return settings.globalGuiEnabledBundle(); }
	public static boolean isGlobalNotifyEnabledShulker() { return settings.globalNotifyEnabledShulker(); }
	public static boolean isGlobalNotifyEnabledBundle() { return settings.globalNotifyEnabledBundle(); }
	public static boolean isNotifyPlayerEnabled() { return settings.notifyPlayer(); }
	public static int getBundleGuiMinSlots() { return settings.bundleGuiMinSlots(); }
	public static boolean canEditServer() { return settings.canEditServer(); }
}
