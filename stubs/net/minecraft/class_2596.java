// Stand-in for Minecraft's Packet: something sent to a player's client.
package net.minecraft;

public interface class_2596 {
}
