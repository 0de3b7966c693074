// Stand-in for Minecraft's PacketCodecs: the boolean codec.
package net.minecraft;

public final class class_9135 {
	public static final class_9139<class_2540, Boolean> field_48547 = class_9139.method_56438((value, buf) -> buf.method_52964(value), class_2540::readBoolean);

	private class_9135() {
	}
}
