// Stand-in for Minecraft's CommandRegistryAccess: handed to command registration (the mod does not read it).
package net.minecraft;

public final class class_7157 {
}
