// Stand-in for Minecraft's BundleContentsComponent: the stacks in a bundle, newest first, and how full it is.
// Weight rule: a stack of an item that stacks to N weighs count/N of a bundle; a bundle inside weighs
// 1/16 plus its own contents; items that cannot be nested (shulker boxes) never go in.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9276 {
	public static final class_9276 field_49289 = new class_9276(List.of(), Fraction.ZERO);
	private final List<class_1799> stacks;
	private final Fraction occupancy;

	private class_9276(List<class_1799> stacks, Fraction occupancy) {
		this.stacks = stacks;
		this.occupancy = occupancy;
	}

	public Iterable<class_1799> method_57421() {
		return method_59707()::iterator;
	}

	public Stream<class_1799> method_59707() {
		return stacks.stream().map(class_1799::method_7972);
	}

	public boolean method_57429() {
		return stacks.isEmpty();
	}

	/** How full the bundle is, 1 being full. */
	public float getOccupancy() {
		return (float) occupancy.num / occupancy.den;
	}

	private static Fraction weightOf(class_1799 stack) {
		class_9276 nested = stack.method_57824(class_9334.field_49650);
		if (nested != null || stack.method_7909() instanceof class_5537) {
			return new Fraction(1, 16).add(nested != null ? nested.occupancy : Fraction.ZERO);
		}
		return new Fraction(1, stack.method_7914());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_9276 contents && class_1799.sameStacks(stacks, contents.stacks);
	}

	@Override
	public int hashCode() {
		return stacks.size();
	}

	@Override
	public String toString() {
		return stacks.toString();
	}

	private record Fraction(long num, long den) {
		static final Fraction ZERO = new Fraction(0, 1);

		Fraction {
			long gcd = gcd(Math.abs(num), den);
			if (gcd > 1) {
				num /= gcd;
				den /= gcd;
			}
		}

		private static long gcd(long a, long b) {
			return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
		}

		Fraction add(Fraction other) {
			return new Fraction(num * other.den + other.num * den, den * other.den);
		}

		Fraction times(int factor) {
			return new Fraction(num * factor, den);
		}
	}

	public static final class class_9277 {
		private final List<class_1799> stacks;
		private Fraction occupancy;

		public class_9277(class_9276 base) {
			this.stacks = new ArrayList<>(base.stacks);
			this.occupancy = base.occupancy;
		}

		/** Adds as much of the stack as fits, taking it off the given stack; returns how many went in. */
		public int method_57432(class_1799 stack) {
			if (stack.method_7960() || class_2248.method_9503(stack.method_7909()) instanceof class_2480) return 0;
			Fraction weight = weightOf(stack);
			Fraction room = new Fraction(occupancy.den - occupancy.num, occupancy.den);
			int fits = (int) Math.min(stack.method_7947(), (room.num * weight.den) / (room.den * weight.num));
			if (fits <= 0) return 0;
			occupancy = occupancy.add(weight.times(fits));
			class_1799 added = stack.split(fits);
			for (int i = 0; i < stacks.size(); i++) {
				if (added.method_7914() > 1 && class_1799.method_31577(stacks.get(i), added)) {
					added.method_7933(stacks.remove(i).method_7947());
					break;
				}
			}
			stacks.add(0, added);
			return fits;
		}

		/** Takes the newest stack out, or returns null when the bundle is empty. */
		public class_1799 removeFirst() {
			if (stacks.isEmpty()) return null;
			class_1799 removed = stacks.remove(0);
			occupancy = occupancy.add(weightOf(removed).times(-removed.method_7947()));
			return removed;
		}

		public class_9276 method_57435() {
			return new class_9276(List.copyOf(stacks), occupancy);
		}
	}
}
