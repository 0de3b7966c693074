// Stand-in for Minecraft's SoundEvents: the note-block sound that the mod plays.
package net.minecraft;

public final class class_3417 {
	public static final class_6880<class_3414> field_15015 = new class_6880<>(new class_3414(class_2960.method_60655("minecraft", "block.note_block.bass")));

	private class_3417() {
	}
}
