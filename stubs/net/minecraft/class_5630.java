// Stand-in for Minecraft's StackReference: a place that holds one stack (here, the cursor).
package net.minecraft;

public interface class_5630 {
	boolean set(class_1799 stack);
}
