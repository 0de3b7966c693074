// Stand-in for Minecraft's HoverEvent: what hovering a text shows.
package net.minecraft;

public final class class_2568 {
	private final class_5247<?> action;
	private final Object contents;

	public <T> class_2568(class_5247<T> action, T contents) {
		this.action = action;
		this.contents = contents;
	}

	public Object getContents() {
		return contents;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2568 event && action == event.action && contents.equals(event.contents);
	}

	@Override
	public int hashCode() {
		return contents.hashCode();
	}

	public static final class class_5247<T> {
		/**
		 * Only show-text is here; Minecraft also has show-item and show-entity actions.
		 */
		public static final class_5247<class_2561> field_24342 = new class_5247<>();
	}
}
