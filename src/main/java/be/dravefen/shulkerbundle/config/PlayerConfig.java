/*
 * Holds one player's toggles for shulker and bundle notify, pickup and GUI features, plus a deny
 * flag and a notification counter; the toggles default to true, the deny flag to false and the
 * counter to 0. toNbt writes each field into a new class_2487 under a key equal to its field name,
 * and fromNbt reads the same keys back, so the key strings in both methods must stay identical.
 */
package be.dravefen.shulkerbundle.config;

import net.minecraft.class_2487;

/**
 * Server-side config for a single player in multiplayer.
 */
public class PlayerConfig {
	private boolean notifyShulkerEnabled = true;
	private boolean notifyBundleEnabled = true;
	private boolean pickupShulkerEnabled = true;
	private boolean pickupBundleEnabled = true;
	private boolean guiShulkerEnabled = true;
	private boolean guiBundleEnabled = true;
	private boolean denyMultiplayerPermissions = false;

	/**
	 * Changed only through setNotificationCount; nothing in this class increments it.
	 */
	private int notificationCount = 0;

	public boolean isNotifyShulkerEnabled() {
		return notifyShulkerEnabled;
	}

	public boolean isNotifyBundleEnabled() {
		return notifyBundleEnabled;
	}

	public boolean isPickupShulkerEnabled() {
		return pickupShulkerEnabled;
	}

	public boolean isPickupBundleEnabled() {
		return pickupBundleEnabled;
	}

	public boolean isGuiShulkerEnabled() {
		return guiShulkerEnabled;
	}

	public boolean isGuiBundleEnabled() {
		return guiBundleEnabled;
	}

	public boolean isDenyMultiplayerPermissions() {
		return denyMultiplayerPermissions;
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	public void setNotifyShulkerEnabled(boolean v) {
		notifyShulkerEnabled = v;
	}

	public void setNotifyBundleEnabled(boolean v) {
		notifyBundleEnabled = v;
	}

	public void setPickupShulkerEnabled(boolean v) {
		pickupShulkerEnabled = v;
	}

	public void setPickupBundleEnabled(boolean v) {
		pickupBundleEnabled = v;
	}

	public void setGuiShulkerEnabled(boolean v) {
		guiShulkerEnabled = v;
	}

	public void setGuiBundleEnabled(boolean v) {
		guiBundleEnabled = v;
	}

	public void setDenyMultiplayerPermissions(boolean v) {
		denyMultiplayerPermissions = v;
	}

	public void setNotificationCount(int count) {
		notificationCount = count;
	}

	/**
	 * Builds a fresh compound on each call, so setter calls made afterwards are not reflected in a
	 * compound already returned.
	 */
	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10556("notifyShulkerEnabled", notifyShulkerEnabled);
		nbt.method_10556("notifyBundleEnabled", notifyBundleEnabled);
		nbt.method_10556("pickupShulkerEnabled", pickupShulkerEnabled);
		nbt.method_10556("pickupBundleEnabled", pickupBundleEnabled);
		nbt.method_10556("guiShulkerEnabled", guiShulkerEnabled);
		nbt.method_10556("guiBundleEnabled", guiBundleEnabled);
		nbt.method_10556("denyMultiplayerPermissions", denyMultiplayerPermissions);
		// The counter is written with method_10569, unlike the booleans, and fromNbt reads it back
		// with method_10550.
		nbt.method_10569("notificationCount", notificationCount);
		return nbt;
	}

	/**
	 * Starts from a default instance, so a null compound yields all defaults and each missing key
	 * keeps its default; for example, a compound holding only guiBundleEnabled set to false gives
	 * every other toggle true, deny false and count 0.
	 */
	public static PlayerConfig fromNbt(class_2487 nbt) {
		PlayerConfig config = new PlayerConfig();
		if (nbt != null) {
			config.setNotifyShulkerEnabled(nbt.method_10545("notifyShulkerEnabled") ? nbt.method_10577("notifyShulkerEnabled") : true);
			config.setNotifyBundleEnabled(nbt.method_10545("notifyBundleEnabled") ? nbt.method_10577("notifyBundleEnabled") : true);
			config.setPickupShulkerEnabled(nbt.method_10545("pickupShulkerEnabled") ? nbt.method_10577("pickupShulkerEnabled") : true);
			config.setPickupBundleEnabled(nbt.method_10545("pickupBundleEnabled") ? nbt.method_10577("pickupBundleEnabled") : true);
			config.setGuiShulkerEnabled(nbt.method_10545("guiShulkerEnabled") ? nbt.method_10577("guiShulkerEnabled") : true);
			config.setGuiBundleEnabled(nbt.method_10545("guiBundleEnabled") ? nbt.method_10577("guiBundleEnabled") : true);
			// Falls back to false rather than true, matching this field's initializer.
			config.setDenyMultiplayerPermissions(nbt.method_10545("denyMultiplayerPermissions") ? nbt.method_10577("denyMultiplayerPermissions") : false);
			// Skipping the setter when the key is absent leaves the counter at its initial 0.
			if (nbt.method_10545("notificationCount")) {
				config.setNotificationCount(nbt.method_10550("notificationCount"));
			}
		}
		return config;
	}
}
