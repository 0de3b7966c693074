// Stand-in for Minecraft's ServerPlayNetworkHandler: the server end of a player's connection.
// Packets sent to the player are kept, in order, for the host to read.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3244 {
	public final class_3222 field_14140;
	/** The player's client on the loopback connection, or null for a player whose client is not stood in. */
	public class_310 client;
	public final List<class_2596> sentPackets = new CopyOnWriteArrayList<>();

	public class_3244(class_3222 player) {
		this.field_14140 = player;
	}

	public void method_14364(class_2596 packet) {
		sentPackets.add(packet);
	}

	public class_3222 method_32311() {
		return field_14140;
	}
}
