// Stand-in for Minecraft's Element: something on a screen.
package net.minecraft;

public interface class_364 {
}
