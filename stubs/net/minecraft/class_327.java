// Stand-in for Minecraft's TextRenderer: texts are kept by the draw context, so it holds nothing.
package net.minecraft;

public final class class_327 {
}
