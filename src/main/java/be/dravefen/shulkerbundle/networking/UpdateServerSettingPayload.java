/*
 * Carries a single setting change as a string key and an integer value, and keeps eight key names
 * as constants. The codec writes the key and then the value, and the reader takes them back in
 * that order.
 */
package be.dravefen.shulkerbundle.networking;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Every key shares the one int value, so the key alone tells a receiver how to read value.
 */
public record UpdateServerSettingPayload(String settingKey, int value) implements class_8710 {
    /**
     * This record does not limit settingKey to these constants; any string passes through the
     * codec.
     */
    public static final String KEY_NOTIFY_SHULKER = "notify_shulker";
    public static final String KEY_NOTIFY_BUNDLE = "notify_bundle";
    public static final String KEY_PICKUP_SHULKER = "pickup_shulker";
    public static final String KEY_PICKUP_BUNDLE = "pickup_bundle";
    public static final String KEY_GUI_SHULKER = "gui_shulker";
    public static final String KEY_GUI_BUNDLE = "gui_bundle";
    public static final String KEY_NOTIFY_PLAYER_WITHOUT_MOD = "notify_player_without_mod";
    public static final String KEY_BUNDLE_SLOTS = "bundle_slots";

    public static final class_8710.class_9154<UpdateServerSettingPayload> ID = new class_8710.class_9154<>(
        class_2960.method_60655("shulkerbundle", "update_server_setting")
    );

    public static final class_9139<class_9129, UpdateServerSettingPayload> CODEC =
        class_9139.method_56438(UpdateServerSettingPayload::writeUpdate, UpdateServerSettingPayload::readUpdate);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static UpdateServerSettingPayload readUpdate(class_9129 buf) {
        // Java evaluates these arguments left to right, so the string is read before the int,
        // which matches the order in writeUpdate.
        return new UpdateServerSettingPayload(buf.method_19772(), buf.method_10816());
    }

    private static void writeUpdate(UpdateServerSettingPayload payload, class_9129 buf) {
        buf.method_10814(payload.settingKey());
        buf.method_10804(payload.value());
    }
}
