// Stand-in for Minecraft's ClientPlayNetworkHandler: handed to client join listeners (the mod does not read it).
package net.minecraft;

public final class class_634 {
}
