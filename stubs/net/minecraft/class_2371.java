// Stand-in for Minecraft's DefaultedList: a fixed-size list filled with a default, or a growable one.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Unlike Minecraft's DefaultedList, no remove or clear is overridden here, so both throw
 * UnsupportedOperationException, even on a growable list.
 */
public class class_2371<E> extends AbstractList<E> {
	private final List<E> delegate;

	private class_2371(List<E> delegate) {
		this.delegate = delegate;
	}

	public static <E> class_2371<E> of() {
		return new class_2371<>(new ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Object[] values = new Object[size];
		Arrays.fill(values, Objects.requireNonNull(defaultValue));
		return new class_2371<>(Arrays.asList((E[]) values));
	}

	@Override
	public E get(int index) {
		return delegate.get(index);
	}

	@Override
	public E set(int index, E element) {
		return delegate.set(index, Objects.requireNonNull(element));
	}

	@Override
	public void add(int index, E element) {
		delegate.add(index, Objects.requireNonNull(element));
	}

	@Override
	public int size() {
		return delegate.size();
	}
}
