/*
 * On client start the client config is loaded, each server settings payload is stored in
 * ShulkerBundleServerSettingsCache, and that cache is reset on disconnect. On joining a server the
 * client sends a handshake payload and then its own settings through sendCurrentClientSettings,
 * which is public and can be called again later. That method sends nothing when the settings
 * channel can't be used. For each of the six pickup, GUI and notify toggles it sends either the
 * singleplayer value or the multiplayer value, as the singleplayer flag decides.
 */
package be.dravefen.shulkerbundle.client;

import be.dravefen.shulkerbundle.ClientSettingsPayload;
import be.dravefen.shulkerbundle.ModMenuHandshakePayload;
import be.dravefen.shulkerbundle.config.ClientConfig;
import be.dravefen.shulkerbundle.networking.ServerSettingsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ShulkerPickupClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientConfig.loadConfig();

		ClientPlayNetworking.registerGlobalReceiver(ServerSettingsPayload.ID, (payload, context) ->
				ShulkerBundleServerSettingsCache.update(payload));

		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			ClientPlayNetworking.send(new ModMenuHandshakePayload());
			sendCurrentClientSettings();
		});

		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ShulkerBundleServerSettingsCache.reset());
	}

	public static void sendCurrentClientSettings() {
		if (!ClientPlayNetworking.canSend(ClientSettingsPayload.ID)) return;

		ClientConfig config = ClientConfig.getInstance();
		// The deny-permissions value is always the multiplayer one, whichever set the flag picks.
		boolean singleplayer = class_310.method_1551().method_1496();
		ClientPlayNetworking.send(new ClientSettingsPayload(
				singleplayer ? config.isSpPickupShulkerEnabled() : config.isMpPickupShulkerEnabled(),
				singleplayer ? config.isSpPickupBundleEnabled() : config.isMpPickupBundleEnabled(),
				singleplayer ? config.isSpGuiShulkerEnabled() : config.isMpGuiShulkerEnabled(),
				singleplayer ? config.isSpGuiBundleEnabled() : config.isMpGuiBundleEnabled(),
				singleplayer ? config.isSpNotifyShulkerEnabled() : config.isMpNotifyShulkerEnabled(),
				singleplayer ? config.isSpNotifyBundleEnabled() : config.isMpNotifyBundleEnabled(),
				config.isMpDenyPermissionsEnabled()
		));
	}
}
