// Stand-in for Minecraft's GameMessageS2CPacket: a chat line.
package net.minecraft;

public record class_7439(class_2561 content) implements class_2596 {
}
