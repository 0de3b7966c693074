/*
 * An empty payload whose whole meaning is its arrival under the shulkerbundle:modmenu_handshake
 * type.
 */
package be.dravefen.shulkerbundle.networking;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ModMenuHandshakePayload() implements CustomPacketPayload {
    public static final Type<ModMenuHandshakePayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("shulkerbundle", "modmenu_handshake"));
    /**
     * The unit codec writes no bytes and always decodes to this single fixed instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModMenuHandshakePayload> CODEC =
            StreamCodec.unit(new ModMenuHandshakePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
