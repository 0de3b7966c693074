// Stand-in for Minecraft's OverlayMessageS2CPacket: a text shown on the action bar.
package net.minecraft;

public record class_5894(class_2561 text) implements class_2596 {
}
