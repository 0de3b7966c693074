/*
 * Carries seven boolean client options as a network payload under the
 * shulkerbundle:client_settings identifier, with a codec that writes and reads each field in
 * declaration order and rebuilds the record through its canonical constructor.
 */
package be.dravefen.shulkerbundle;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClientSettingsPayload(
        boolean pickupShulker,
        boolean pickupBundle,
        boolean guiShulker,
        boolean guiBundle,
        boolean notifyShulker,
        boolean notifyBundle,
        boolean denyPermissions) implements class_8710 {
    public static final class_8710.class_9154<ClientSettingsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerbundle", "client_settings"));
    /**
     * Each pair couples the same field codec with one accessor; the pair order must match the
     * constructor's parameter order, since decoding feeds the values positionally into
     * ClientSettingsPayload::new.
     */
    public static final class_9139<class_9129, ClientSettingsPayload> CODEC = class_9139.method_64265(
            class_9135.field_48547, ClientSettingsPayload::pickupShulker,
            class_9135.field_48547, ClientSettingsPayload::pickupBundle,
            class_9135.field_48547, ClientSettingsPayload::guiShulker,
            class_9135.field_48547, ClientSettingsPayload::guiBundle,
            class_9135.field_48547, ClientSettingsPayload::notifyShulker,
            class_9135.field_48547, ClientSettingsPayload::notifyBundle,
            class_9135.field_48547, ClientSettingsPayload::denyPermissions,
            ClientSettingsPayload::new
    );
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
