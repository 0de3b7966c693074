// Stand-in for Minecraft's PacketCodec: writes a value into a buffer and reads it back.
package net.minecraft;

import com.mojang.datafixers.util.Function7;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	static <B, V> class_9139<B, V> method_56431(V value) {
		// Encodes any value without a check, unlike Minecraft's unit codec, which throws when the
		// value differs from the fixed one.
		return method_56438((v, buf) -> { }, buf -> value);
	}

	static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return decoder.apply(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.accept(value, buf);
			}
		};
	}

	static <B, C, T1, T2, T3, T4, T5, T6, T7> class_9139<B, C> method_64265(
			class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2,
			class_9139<? super B, T3> codec3, Function<C, T3> from3,
			class_9139<? super B, T4> codec4, Function<C, T4> from4,
			class_9139<? super B, T5> codec5, Function<C, T5> from5,
			class_9139<? super B, T6> codec6, Function<C, T6> from6,
			class_9139<? super B, T7> codec7, Function<C, T7> from7,
			Function7<T1, T2, T3, T4, T5, T6, T7, C> to) {
		return method_56438((value, buf) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
			codec3.encode(buf, from3.apply(value));
			codec4.encode(buf, from4.apply(value));
			codec5.encode(buf, from5.apply(value));
			codec6.encode(buf, from6.apply(value));
			codec7.encode(buf, from7.apply(value));
		}, buf -> to.apply(codec1.decode(buf), codec2.decode(buf), codec3.decode(buf), codec4.decode(buf),
				codec5.decode(buf), codec6.decode(buf), codec7.decode(buf)));
	}
}
