/*
 * Lets Mod Menu open this mod's settings: the returned factory is a constructor reference that
 * receives the parent screen.
 */
package be.dravefen.shulkerbundle.config;

import be.dravefen.shulkerbundle.client.gui.ShulkerBundleConfigScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ShulkerBundleConfigScreen::new;
    }
}
