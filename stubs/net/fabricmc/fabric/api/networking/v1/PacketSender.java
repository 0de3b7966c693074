// Stand-in for Fabric API's PacketSender: handed to connection listeners (the mod sends through ServerPlayNetworking instead).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
