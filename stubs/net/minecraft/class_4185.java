// Stand-in for Minecraft's ButtonWidget: a labelled button that a host can press while it is active.
package net.minecraft;

public class class_4185 implements class_364, class_4068 {
	public boolean field_22763 = true;
	private class_2561 message;
	private final class_4241 onPress;
	private final int x;
	private final int y;

	private class_4185(class_2561 message, class_4241 onPress, int x, int y) {
		this.message = message;
		this.onPress = onPress;
		this.x = x;
		this.y = y;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	public class_2561 getMessage() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	/** A click on the button: only an active button does anything. */
	public void press() {
		if (field_22763) onPress.onPress(this);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Only the label is drawn here, at x and y; Minecraft draws the button's background with
		// the label centred on it.
		context.method_27535(null, message, x, y, field_22763 ? 0xFFFFFF : 0xA0A0A0);
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;

		private class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/**
		 * Width and height are ignored in this stub, whereas Minecraft's builder keeps them as the
		 * button's size.
		 */
		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(message, onPress, x, y);
		}
	}
}
