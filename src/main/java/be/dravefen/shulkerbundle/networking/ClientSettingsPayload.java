/*
 * Carries seven boolean flags, covering pickup, GUI and notification choices for shulker boxes and
 * bundles plus a deny-permissions flag, as a custom network payload. The payload is tagged with
 * the shulkerbundle:client_settings type. Its codec writes each flag as one boolean in field order
 * and rebuilds the record through the canonical constructor.
 */
package be.dravefen.shulkerbundle.networking;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClientSettingsPayload(boolean pickupShulker, boolean pickupBundle,
                                     boolean guiShulker, boolean guiBundle,
                                     boolean notifyShulker, boolean notifyBundle,
                                     boolean denyPermissions) implements CustomPacketPayload {
    public static final Type<ClientSettingsPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("shulkerbundle", "client_settings"));
    /**
     * Each codec pair must sit in the same order as the constructor parameters, because decoding
     * passes the read values to the constructor by position. Moving one pair would swap flags on
     * the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientSettingsPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ClientSettingsPayload::pickupShulker,
            ByteBufCodecs.BOOL, ClientSettingsPayload::pickupBundle,
            ByteBufCodecs.BOOL, ClientSettingsPayload::guiShulker,
            ByteBufCodecs.BOOL, ClientSettingsPayload::guiBundle,
            ByteBufCodecs.BOOL, ClientSettingsPayload::notifyShulker,
            ByteBufCodecs.BOOL, ClientSettingsPayload::notifyBundle,
            ByteBufCodecs.BOOL, ClientSettingsPayload::denyPermissions,
            ClientSettingsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
