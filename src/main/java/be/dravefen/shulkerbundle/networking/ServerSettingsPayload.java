/*
 * Packs eight boolean settings and one integer minimum slot count into one record that a single
 * codec moves into and out of a buffer. The writer emits the fields in declaration order and the
 * reader rebuilds them in that same order, so both methods and the component list must change
 * together.
 */
package be.dravefen.shulkerbundle.networking;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ServerSettingsPayload(
        boolean globalPickupEnabledShulker,
        boolean globalPickupEnabledBundle,
        boolean globalGuiEnabledShulker,
        boolean globalGuiEnabledBundle,
        boolean globalNotifyEnabledShulker,
        boolean globalNotifyEnabledBundle,
        boolean notifyPlayer,
        int bundleGuiMinSlots,
        boolean canEditServer
) implements class_8710 {
    public static final class_8710.class_9154<ServerSettingsPayload> ID = new class_8710.class_9154<>(
        class_2960.method_60655("shulkerbundle", "server_settings")
    );

    /**
     * The writer goes first and the reader second; both are private, so outside code reaches them
     * only through this field.
     */
    public static final class_9139<class_9129, ServerSettingsPayload> CODEC =
        class_9139.method_56438(ServerSettingsPayload::writeServerSettings, ServerSettingsPayload::readServerSettings);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static ServerSettingsPayload readServerSettings(class_9129 buf) {
        // Java evaluates these arguments left to right, so position alone ties each read to its
        // component: the eighth read fills bundleGuiMinSlots, and the ninth fills canEditServer.
        return new ServerSettingsPayload(
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.method_10816(),
            buf.readBoolean()
        );
    }

    private static void writeServerSettings(ServerSettingsPayload payload, class_9129 buf) {
        buf.method_52964(payload.globalPickupEnabledShulker());
        buf.method_52964(payload.globalPickupEnabledBundle());
        buf.method_52964(payload.globalGuiEnabledShulker());
        buf.method_52964(payload.globalGuiEnabledBundle());
        buf.method_52964(payload.globalNotifyEnabledShulker());
        buf.method_52964(payload.globalNotifyEnabledBundle());
        buf.method_52964(payload.notifyPlayer());
        // This is the only non-boolean field; method_10804 here pairs with method_10816 in the
        // reader, so changing one call means changing the other.
        buf.method_10804(payload.bundleGuiMinSlots());
        buf.method_52964(payload.canEditServer());
    }
}
