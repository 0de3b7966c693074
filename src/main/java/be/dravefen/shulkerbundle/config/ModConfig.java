/*
 * Holds the mod's feature toggles and minimum Bundle GUI size in one shared instance, saved as
 * pretty-printed JSON in the Fabric config directory. loadConfig replaces the shared instance with
 * what Gson reads from the file, falls back to defaults on empty, unreadable or malformed input,
 * and writes a default file when none exists. Each setter changes one field and then rewrites the
 * whole file through saveConfig. getInstance lazily builds a defaults instance if loadConfig has
 * not run, and a later loadConfig swaps INSTANCE, so references taken before loading keep the old
 * values.
 */
package be.dravefen.shulkerbundle.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton class for managing mod configuration with JSON persistence.
 * Stores settings like global feature toggles.
 */
public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ShulkerBundle");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "shulkerbundle.json";

    /**
     * Resolved once, when the class is initialised, so the Fabric loader must be available by the
     * time this class is first touched.
     */
    private static final Path configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
    /**
     * Shared by the setter and by loadConfig to reject any other size.
     */
    public static final Set<Integer> VALID_BUNDLE_GUI_MIN_SLOTS = Set.of(9, 18, 27);

    // Config values
    private boolean globalNotifyEnabledShulker = false;
    private boolean globalNotifyEnabledBundle = false;
    private boolean globalPickupEnabledShulker = false;
    private boolean globalPickupEnabledBundle = false;
    private boolean globalGuiEnabledShulker = false;
    private boolean globalGuiEnabledBundle = false;
    private boolean notifyPlayer = true;
    private int bundleGuiMinSlots = 9; // Minimum size of Bundle GUI; one of VALID_BUNDLE_GUI_MIN_SLOTS.

    // Singleton instance
    private static ModConfig INSTANCE;

    /**
     * Gets the singleton config instance.
     */
    public static ModConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ModConfig();
        }
        return INSTANCE;
    }

    /**
     * Gson uses this no-arg constructor when reading, so keys missing from the JSON keep the field
     * defaults declared above.
     */
    private ModConfig() {
        // Private constructor for singleton
    }

    // Getters

    public boolean isGlobalNotifyEnabledShulker() { return globalNotifyEnabledShulker; }
    public boolean isGlobalNotifyEnabledBundle() { return globalNotifyEnabledBundle; }
    public boolean isGlobalPickupEnabledShulker() { return globalPickupEnabledShulker; }
    public boolean isGlobalPickupEnabledBundle() { return globalPickupEnabledBundle; }
    public boolean isGlobalGuiEnabledShulker() { return globalGuiEnabledShulker; }
    public boolean isGlobalGuiEnabledBundle() { return globalGuiEnabledBundle; }
    public boolean isNotifyPlayerEnabled() { return notifyPlayer; }
    public int getBundleGuiMinSlots() { return bundleGuiMinSlots; }

    // Setters (with auto-save)

    public void setGlobalNotifyEnabledShulker(boolean enabled) {
        this.globalNotifyEnabledShulker = enabled;
        saveConfig();
    }

    public void setGlobalNotifyEnabledBundle(boolean enabled) {
        this.globalNotifyEnabledBundle = enabled;
        saveConfig();
    }

    public void setGlobalPickupEnabledShulker(boolean enabled) {
        this.globalPickupEnabledShulker = enabled;
        saveConfig();
    }

    public void setGlobalPickupEnabledBundle(boolean enabled) {
        this.globalPickupEnabledBundle = enabled;
        saveConfig();
    }

    public void setGlobalGuiEnabledShulker(boolean enabled) {
        this.globalGuiEnabledShulker = enabled;
        saveConfig();
    }

    public void setGlobalGuiEnabledBundle(boolean enabled) {
        this.globalGuiEnabledBundle = enabled;
        saveConfig();
    }

    public void setNotifyPlayerEnabled(boolean enabled) {
        this.notifyPlayer = enabled;
        saveConfig();
    }

    /**
     * Sets the minimum Bundle GUI size. Only 9, 18, or 27 are accepted.
     */
    public boolean setBundleGuiMinSlots(int slots) {
        // Any other value, for example 12, returns false and leaves both the field and the file
        // unchanged.
        if (!VALID_BUNDLE_GUI_MIN_SLOTS.contains(slots)) return false;
        this.bundleGuiMinSlots = slots;
        saveConfig();
        return true;
    }

    public void cycleBundleGuiMinSlots() {
        // Steps 9 to 18 to 27 and back to 9; because stored values are limited to the valid set,
        // the default branch in practice handles only 27.
        int next = switch (bundleGuiMinSlots) {
            case 9 -> 18;
            case 18 -> 27;
            default -> 9;
        };
        setBundleGuiMinSlots(next);
    }

    /**
     * Loads configuration from JSON file. Creates default config if file doesn't exist.
     */
    public static void loadConfig() {
        File configFile = configPath.toFile();

        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // Gson yields null instead of an object when the file is empty, which the check
                // below covers.
                INSTANCE = GSON.fromJson(reader, ModConfig.class);
                if (INSTANCE == null) {
                    // Handle case where JSON file is empty
                    INSTANCE = new ModConfig();
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.warn("Failed to load {}, using defaults", CONFIG_FILE_NAME, e);
                INSTANCE = new ModConfig();
            }
            // Runs after both a successful and a failed read; a stored 10 becomes 9 in memory, but
            // the file is only corrected on the next save.
            if (!VALID_BUNDLE_GUI_MIN_SLOTS.contains(INSTANCE.bundleGuiMinSlots)) {
                INSTANCE.bundleGuiMinSlots = 9;
            }
        } else {
            // Create default config and save it
            INSTANCE = new ModConfig();
            INSTANCE.saveConfig();
        }
    }

    /**
     * Saves current configuration to JSON file.
     */
    public void saveConfig() {
        File configFile = configPath.toFile();

        try (FileWriter writer = new FileWriter(configFile)) {
            // Writes every instance field; Gson skips static fields by default, so the logger,
            // path and constants stay out of the JSON.
            GSON.toJson(this, writer);
        } catch (IOException e) {
            // The file is opened for overwrite before writing, so a failure here, such as a
            // missing config directory, is only logged and the new values live in memory alone.
            LOGGER.warn("Failed to save {}", CONFIG_FILE_NAME, e);
        }
    }
}
