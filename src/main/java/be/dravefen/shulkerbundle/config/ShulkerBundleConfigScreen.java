/*
 * Builds a Cloth Config settings screen over the shared ModConfig instance. Each boolean toggle
 * starts from the config's current getter value. When the user saves, Cloth Config passes each
 * edited value to the matching setter, and then the saving runnable writes the config out. The
 * caller supplies the screen to return to when this one closes.
 */
package be.dravefen.shulkerbundle.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ShulkerBundleConfigScreen {
    public static Screen create(Screen parent) {
        // Values are read once here, so the toggles show the settings as they were when the screen
        // was created; changes made elsewhere while it is open are not reflected.
        ModConfig config = ModConfig.getInstance();

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Shulker Bundle Configuration"));

        // Runs when the user saves, after the entries' save consumers have pushed their values
        // into config, so saveConfig persists the edited settings rather than the old ones.
        builder.setSavingRunnable(config::saveConfig);

        ConfigCategory general = builder.getOrCreateCategory(Component.literal("General Settings"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Added with no entries of its own, so it appears only as a labelled heading with a
        // tooltip; the toggles below belong to the general category, not to this subcategory.
        general.addEntry(entryBuilder.startSubCategory(Component.literal("Server Settings (Admins Only)"))
                        .setTooltip(Component.literal("Global settings for the server. Only effective if you have admin permissions on the server."))
                        .build());

        // The default value is only what the reset button restores; the starting value comes from
        // the getter, so a setting saved as true still shows as on.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker GUI"), config.isGlobalGuiEnabledShulker())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables opening Shulker Boxes with Shift + Right-Click."))
                .setSaveConsumer(config::setGlobalGuiEnabledShulker)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle GUI"), config.isGlobalGuiEnabledBundle())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables opening Bundles with Shift + Right-Click."))
                .setSaveConsumer(config::setGlobalGuiEnabledBundle)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Auto-Pickup"), config.isGlobalPickupEnabledShulker())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables auto-pickup into an off-hand Shulker Box."))
                .setSaveConsumer(config::setGlobalPickupEnabledShulker)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Auto-Pickup"), config.isGlobalPickupEnabledBundle())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables auto-pickup into Bundles in your inventory."))
                .setSaveConsumer(config::setGlobalPickupEnabledBundle)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Shulker Notifications"), config.isGlobalNotifyEnabledShulker())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables action bar notifications for Shulker Box status."))
                .setSaveConsumer(config::setGlobalNotifyEnabledShulker)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Bundle Notifications"), config.isGlobalNotifyEnabledBundle())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Globally enables/disables action bar notifications for Bundle status."))
                .setSaveConsumer(config::setGlobalNotifyEnabledBundle)
                .build());

        // Unlike the other six toggles, this one resets to true.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Notify Players Without Mod"), config.isNotifyPlayerEnabled())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Globally enables/disables sending a message to players without the mod installed."))
                .setSaveConsumer(config::setNotifyPlayerEnabled)
                .build());

        // Returns the assembled screen; nothing is written to disk until the user saves.
        return builder.build();
    }
}
