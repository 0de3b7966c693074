/*
 * Builds a two-column settings screen: the left column edits the player's own pickup, GUI and
 * notify toggles, and the right column edits server-wide settings. Personal toggles write straight
 * into ClientConfig, save it and resend the client settings. Server buttons only send an
 * UpdateServerSettingPayload and never change their own label. Instead, each render frame reads
 * ShulkerBundleServerSettingsCache and relabels and enables or disables them, so they show
 * whatever the cache holds. The config is saved again when the screen's method_25432 hook runs.
 */
package be.dravefen.shulkerbundle.client.gui;

import be.dravefen.shulkerbundle.client.ShulkerBundleServerSettingsCache;
import be.dravefen.shulkerbundle.client.ShulkerPickupClient;
import be.dravefen.shulkerbundle.config.ClientConfig;
import be.dravefen.shulkerbundle.networking.UpdateServerSettingPayload;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ShulkerBundleConfigScreen extends class_437 {
    /**
     * The buttons are 120 wide and 18 high, and each row advances 20, which leaves a 2-pixel gap
     * between rows.
     */
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 18;
    private static final int ROW_HEIGHT = 20;

    /**
     * This screen is reopened when Close is pressed.
     */
    private final class_437 parent;
    /**
     * This button sits in the left column but shows and sends the same server-side slot value as
     * serverBundleSlots, and it is gated by the same edit permission.
     */
    private class_4185 personalBundleSlots;
    private class_4185 serverShulkerPickup;
    private class_4185 serverShulkerGui;
    private class_4185 serverShulkerNotify;
    private class_4185 serverBundlePickup;
    private class_4185 serverBundleGui;
    private class_4185 serverBundleNotify;
    private class_4185 serverBundleSlots;
    private class_4185 serverNoModNotify;

    public ShulkerBundleConfigScreen(class_437 parent) {
        super(class_2561.method_43470("ShulkerBundle Settings"));
        this.parent = parent;
    }

    /**
     * Evaluated on every call rather than cached, so each personal getter and setter picks the
     * singleplayer or multiplayer config entry at the moment it runs.
     */
    private static boolean isSingleplayer() {
        return class_310.method_1551().method_1496();
    }

    @Override
    protected void method_25426() {
        // Centres the two 120-wide columns around the middle with a 20-pixel gap. For a width of
        // 400, leftX = 200 - 120 - 10 = 70, ending at 190, and rightX = 210.
        int leftX = this.field_22789 / 2 - BUTTON_WIDTH - 10;
        int rightX = this.field_22789 / 2 + 10;
        int y = 40;

        // Each getter/setter pair reads and writes the Sp variant when singleplayer and the Mp
        // variant otherwise. The same button therefore toggles a different stored value depending
        // on the current session.
        addPersonalToggle(leftX, y, "Shulker Pickup",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpPickupShulkerEnabled() : ClientConfig.getInstance().isMpPickupShulkerEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpPickupShulkerEnabled(v); else ClientConfig.getInstance().setMpPickupShulkerEnabled(v); });
        y += ROW_HEIGHT;
        addPersonalToggle(leftX, y, "Shulker GUI",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpGuiShulkerEnabled() : ClientConfig.getInstance().isMpGuiShulkerEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpGuiShulkerEnabled(v); else ClientConfig.getInstance().setMpGuiShulkerEnabled(v); });
        y += ROW_HEIGHT;
        addPersonalToggle(leftX, y, "Shulker Notify",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpNotifyShulkerEnabled() : ClientConfig.getInstance().isMpNotifyShulkerEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpNotifyShulkerEnabled(v); else ClientConfig.getInstance().setMpNotifyShulkerEnabled(v); });
        y += ROW_HEIGHT;
        addPersonalToggle(leftX, y, "Bundle Pickup",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpPickupBundleEnabled() : ClientConfig.getInstance().isMpPickupBundleEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpPickupBundleEnabled(v); else ClientConfig.getInstance().setMpPickupBundleEnabled(v); });
        y += ROW_HEIGHT;
        addPersonalToggle(leftX, y, "Bundle GUI",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpGuiBundleEnabled() : ClientConfig.getInstance().isMpGuiBundleEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpGuiBundleEnabled(v); else ClientConfig.getInstance().setMpGuiBundleEnabled(v); });
        y += ROW_HEIGHT;
        addPersonalToggle(leftX, y, "Bundle Notify",
                () -> isSingleplayer() ? ClientConfig.getInstance().isSpNotifyBundleEnabled() : ClientConfig.getInstance().isMpNotifyBundleEnabled(),
                v -> { if (isSingleplayer()) ClientConfig.getInstance().setSpNotifyBundleEnabled(v); else ClientConfig.getInstance().setMpNotifyBundleEnabled(v); });
        y += ROW_HEIGHT;
        this.personalBundleSlots = addBundleSlotsButton(leftX, y);

        // The right column restarts at the same top row as the left. It holds eight rows, from y =
        // 40 down to 180.
        y = 40;
        this.serverShulkerPickup = addServerToggle(rightX, y, "Shulker Pickup", UpdateServerSettingPayload.KEY_PICKUP_SHULKER, ShulkerBundleServerSettingsCache::isGlobalPickupEnabledShulker);
        y += ROW_HEIGHT;
        this.serverShulkerGui = addServerToggle(rightX, y, "Shulker GUI", UpdateServerSettingPayload.KEY_GUI_SHULKER, ShulkerBundleServerSettingsCache::isGlobalGuiEnabledShulker);
        y += ROW_HEIGHT;
        this.serverShulkerNotify = addServerToggle(rightX, y, "Shulker Notify", UpdateServerSettingPayload.KEY_NOTIFY_SHULKER, ShulkerBundleServerSettingsCache::isGlobalNotifyEnabledShulker);
        y += ROW_HEIGHT;
        this.serverBundlePickup = addServerToggle(rightX, y, "Bundle Pickup", UpdateServerSettingPayload.KEY_PICKUP_BUNDLE, ShulkerBundleServerSettingsCache::isGlobalPickupEnabledBundle);
        y += ROW_HEIGHT;
        this.serverBundleGui = addServerToggle(rightX, y, "Bundle GUI", UpdateServerSettingPayload.KEY_GUI_BUNDLE, ShulkerBundleServerSettingsCache::isGlobalGuiEnabledBundle);
        y += ROW_HEIGHT;
        this.serverBundleNotify = addServerToggle(rightX, y, "Bundle Notify", UpdateServerSettingPayload.KEY_NOTIFY_BUNDLE, ShulkerBundleServerSettingsCache::isGlobalNotifyEnabledBundle);
        y += ROW_HEIGHT;
        this.serverBundleSlots = addBundleSlotsButton(rightX, y);
        y += ROW_HEIGHT;
        this.serverNoModNotify = addServerToggle(rightX, y, "No Mod Notify", UpdateServerSettingPayload.KEY_NOTIFY_PLAYER_WITHOUT_MOD, ShulkerBundleServerSettingsCache::isNotifyPlayerEnabled);

        // The Close button is centred, 100 wide, and placed 28 pixels above the bottom edge. The
        // null check skips navigation when the client field is not set.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(this.parent);
                    }
                })
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20)
                .method_46431());
    }

    /**
     * Personal toggles are not refreshed each frame, so the label is set only at build time and
     * again on click.
     */
    private void addPersonalToggle(int x, int y, String label, BooleanSupplier getter, Consumer<Boolean> setter) {
        class_4185 button = class_4185.method_46430(toggleLabel(label, getter.getAsBoolean()), b -> {
                    // Re-reads the current value instead of capturing it, so repeated clicks keep
                    // flipping correctly. The value is saved to disk and pushed to the server
                    // before the label is updated with the value just written.
                    boolean newValue = !getter.getAsBoolean();
                    setter.accept(newValue);
                    ClientConfig.saveConfig();
                    ShulkerPickupClient.sendCurrentClientSettings();
                    b.method_25355(toggleLabel(label, newValue));
                })
                .method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        this.method_37063(button);
    }

    /**
     * The click computes the inverse of the cached server value and sends it as 1 or 0. It does
     * not touch the label or the cache. The label changes only once the cache reports a new value,
     * which refreshServerSyncedButtons picks up on the next frame.
     */
    private class_4185 addServerToggle(int x, int y, String label, String settingKey, BooleanSupplier cachedValue) {
        class_4185 button = class_4185.method_46430(toggleLabel(label, cachedValue.getAsBoolean()), b -> {
                    // Permission is checked again inside the handler because it can change after
                    // the button was built.
                    if (!ShulkerBundleServerSettingsCache.canEditServer()) {
                        return;
                    }

                    boolean newValue = !cachedValue.getAsBoolean();
                    ClientPlayNetworking.send(new UpdateServerSettingPayload(settingKey, newValue ? 1 : 0));
                })
                .method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        // Sets the button's initial state from the edit permission at build time.
        // refreshServerSyncedButtons overwrites it every frame.
        button.field_22763 = ShulkerBundleServerSettingsCache.canEditServer();
        this.method_37063(button);
        return button;
    }

    private class_4185 addBundleSlotsButton(int x, int y) {
        class_4185 button = class_4185.method_46430(bundleSlotsLabel(), b -> {
                    if (!ShulkerBundleServerSettingsCache.canEditServer()) {
                        return;
                    }

                    // Cycles the minimum slot count 9 → 18 → 27 → 9. Any value other than 9 or 18,
                    // including 27 or an unexpected value such as 12, sends 9.
                    int next = switch (ShulkerBundleServerSettingsCache.getBundleGuiMinSlots()) {
                        case 9 -> 18;
                        case 18 -> 27;
                        default -> 9;
                    };
                    ClientPlayNetworking.send(new UpdateServerSettingPayload(UpdateServerSettingPayload.KEY_BUNDLE_SLOTS, next));
                })
                .method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        button.field_22763 = ShulkerBundleServerSettingsCache.canEditServer();
        this.method_37063(button);
        return button;
    }

    /**
     * Produces "label: ON" or "label: OFF", formatting only the value part with field_1060 when on
     * and field_1061 when off.
     */
    private static class_2561 toggleLabel(String label, boolean value) {
        return class_2561.method_43470(label + ": ")
                .method_10852(class_2561.method_43470(value ? "ON" : "OFF")
                        .method_27692(value ? class_124.field_1060 : class_124.field_1061));
    }

    /**
     * Always reads the cache at call time, so both slot buttons show the server's current value.
     */
    private static class_2561 bundleSlotsLabel() {
        return class_2561.method_43470("Bundle Slots: " + ShulkerBundleServerSettingsCache.getBundleGuiMinSlots());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Relabelling before super draws the widgets means a cache change shows up in the same
        // frame.
        refreshServerSyncedButtons();
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is drawn at y = 15 and the column headers at y = 28, just above the first
        // button row at y = 40. Each header uses its column's x position.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 15, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("My Settings"), this.field_22789 / 2 - BUTTON_WIDTH - 10, 28, 0xAAAAAA);
        context.method_27535(this.field_22793, class_2561.method_43470("Server Settings"), this.field_22789 / 2 + 10, 28, 0xAAAAAA);

        // The hint is drawn 40 pixels above the bottom edge in the right column, just above the
        // Close button at height - 28.
        if (!ShulkerBundleServerSettingsCache.canEditServer()) {
            context.method_27535(this.field_22793, class_2561.method_43470("You don't have permission to edit these").method_27692(class_124.field_1080),
                    this.field_22789 / 2 + 10, this.field_22790 - 40, 0x999999);
        }
    }

    /**
     * Reads canEditServer once so every server button in this pass gets the same enabled state.
     * Both slot buttons are included because they edit the server value.
     */
    private void refreshServerSyncedButtons() {
        boolean canEdit = ShulkerBundleServerSettingsCache.canEditServer();
        setToggle(serverShulkerPickup, "Shulker Pickup", ShulkerBundleServerSettingsCache.isGlobalPickupEnabledShulker(), canEdit);
        setToggle(serverShulkerGui, "Shulker GUI", ShulkerBundleServerSettingsCache.isGlobalGuiEnabledShulker(), canEdit);
        setToggle(serverShulkerNotify, "Shulker Notify", ShulkerBundleServerSettingsCache.isGlobalNotifyEnabledShulker(), canEdit);
        setToggle(serverBundlePickup, "Bundle Pickup", ShulkerBundleServerSettingsCache.isGlobalPickupEnabledBundle(), canEdit);
        setToggle(serverBundleGui, "Bundle GUI", ShulkerBundleServerSettingsCache.isGlobalGuiEnabledBundle(), canEdit);
        setToggle(serverBundleNotify, "Bundle Notify", ShulkerBundleServerSettingsCache.isGlobalNotifyEnabledBundle(), canEdit);
        setToggle(serverNoModNotify, "No Mod Notify", ShulkerBundleServerSettingsCache.isNotifyPlayerEnabled(), canEdit);
        setBundleSlots(personalBundleSlots, canEdit);
        setBundleSlots(serverBundleSlots, canEdit);
    }

    private static void setToggle(class_4185 button, String label, boolean value, boolean canEdit) {
        // The button fields are still null until method_25426 has run, so a call before that
        // returns without doing anything.
        if (button == null) {
            return;
        }

        button.method_25355(toggleLabel(label, value));
        button.field_22763 = canEdit;
    }

    /**
     * Like setToggle, but the label always comes from the cached slot count instead of a passed-in
     * value.
     */
    private static void setBundleSlots(class_4185 button, boolean canEdit) {
        if (button == null) {
            return;
        }

        button.method_25355(bundleSlotsLabel());
        button.field_22763 = canEdit;
    }

    @Override
    public void method_25432() {
        // Saves again on this hook even though each personal toggle already saved, so the config
        // is written when this screen's method_25432 runs.
        ClientConfig.saveConfig();
    }
}
