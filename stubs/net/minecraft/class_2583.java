// Stand-in for Minecraft's Style: colour, modifiers, click and hover events (immutable).
package net.minecraft;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * Minecraft's Style also holds an insertion and a font, which this stub leaves out.
 */
public final class class_2583 {
	public static final class_2583 EMPTY = new class_2583(null, EnumSet.noneOf(class_124.class), null, null);
	private final Integer color;
	private final Set<class_124> modifiers;
	private final class_2558 clickEvent;
	private final class_2568 hoverEvent;

	private class_2583(Integer color, Set<class_124> modifiers, class_2558 clickEvent, class_2568 hoverEvent) {
		this.color = color;
		this.modifiers = modifiers;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
	}

	public class_2583 method_36139(int rgb) {
		return new class_2583(rgb, modifiers, clickEvent, hoverEvent);
	}

	public class_2583 method_10958(class_2558 clickEvent) {
		return new class_2583(color, modifiers, clickEvent, hoverEvent);
	}

	public class_2583 method_10949(class_2568 hoverEvent) {
		return new class_2583(color, modifiers, clickEvent, hoverEvent);
	}

	public class_2583 withFormatting(class_124 formatting) {
		if (formatting.getColorValue() != null) return method_36139(formatting.getColorValue());
		Set<class_124> more = EnumSet.noneOf(class_124.class);
		more.addAll(modifiers);
		more.add(formatting);
		return new class_2583(color, more, clickEvent, hoverEvent);
	}

	public Integer getColor() {
		return color;
	}

	public class_2558 getClickEvent() {
		return clickEvent;
	}

	public class_2568 getHoverEvent() {
		return hoverEvent;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2583 style && Objects.equals(color, style.color) && modifiers.equals(style.modifiers)
				&& Objects.equals(clickEvent, style.clickEvent) && Objects.equals(hoverEvent, style.hoverEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(color, modifiers, clickEvent, hoverEvent);
	}
}
