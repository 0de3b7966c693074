// Stand-in for Minecraft's InventoryS2CPacket: a full resync of a screen handler's slots and cursor.
package net.minecraft;

import java.util.List;

public record class_2649(int syncId, int revision, List<class_1799> contents, class_1799 cursorStack) implements class_2596 {
	public class_2649 {
		contents = contents.stream().map(class_1799::method_7972).toList();
		cursorStack = cursorStack.method_7972();
	}
}
