package be.dravefen.shulkerbundle.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.network.chat.Component;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            ClientConfig config = ClientConfig.getInstance();
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(Component.literal("Shulker Bundle Settings"));

            ConfigEntryBuilder entryBuilder = builder.entryBuilder();
            ConfigCategory singleplayer = builder.getOrCreateCategory(Component.literal("Singleplayer Settings"));
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker GUI"), config.isSpGuiShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Allows opening Shulker Boxes with Shift + Right-Click.")).setSaveConsumer(config::setSpGuiShulkerEnabled).build());
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle GUI"), config.isSpGuiBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Allows opening Bundles with Shift + Right-Click.")).setSaveConsumer(config::setSpGuiBundleEnabled).build());
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Auto-Pickup"), config.isSpPickupShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Automatically picks up items into an off-hand Shulker Box.")).setSaveConsumer(config::setSpPickupShulkerEnabled).build());
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Auto-Pickup"), config.isSpPickupBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Automatically picks up items into any available Bundle.")).setSaveConsumer(config::setSpPickupBundleEnabled).build());
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Notifications"), config.isSpNotifyShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Shows an action bar message for Shulker Box fill status.")).setSaveConsumer(config::setSpNotifyShulkerEnabled).build());
            singleplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Notifications"), config.isSpNotifyBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Shows an action bar message for Bundle fill status.")).setSaveConsumer(config::setSpNotifyBundleEnabled).build());

            ConfigCategory multiplayer = builder.getOrCreateCategory(Component.literal("Multiplayer Settings"));
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker GUI"), config.isMpGuiShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for opening Shulker GUIs on servers.")).setSaveConsumer(config::setMpGuiShulkerEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle GUI"), config.isMpGuiBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for opening Bundle GUIs on servers.")).setSaveConsumer(config::setMpGuiBundleEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Auto-Pickup"), config.isMpPickupShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for Shulker auto-pickup on servers.")).setSaveConsumer(config::setMpPickupShulkerEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Auto-Pickup"), config.isMpPickupBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for Bundle auto-pickup on servers.")).setSaveConsumer(config::setMpPickupBundleEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Notifications"), config.isMpNotifyShulkerEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for Shulker notifications on servers.")).setSaveConsumer(config::setMpNotifyShulkerEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Notifications"), config.isMpNotifyBundleEnabled()).setDefaultValue(true).setTooltip(Component.literal("Your preference for Bundle notifications on servers.")).setSaveConsumer(config::setMpNotifyBundleEnabled).build());
            multiplayer.addEntry(entryBuilder.startBooleanToggle(Component.literal("Deny Server Permissions"), config.isMpDenyPermissionsEnabled()).setDefaultValue(false).setTooltip(Component.literal("If true, your personal settings will override server-granted permissions.")).setSaveConsumer(config::setMpDenyPermissionsEnabled).build());

            builder.setSavingRunnable(ClientConfig::saveConfig);
            return builder.build();
        };
    }
}
