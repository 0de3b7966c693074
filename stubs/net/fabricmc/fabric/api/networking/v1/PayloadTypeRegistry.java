// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, for each direction.
// The loopback connection encodes a payload into bytes (its id, then its codec's output) and decodes it back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_9129> {
	private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
	private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return C2S;
	}

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return S2C;
	}

	/**
	 * Returns nothing, where Fabric API's register returns the registered payload type.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (codecs.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Payload type already registered: " + id.id());
	}

	@SuppressWarnings("unchecked")
	byte[] encode(class_8710 payload, B buf) {
		class_2960 id = payload.method_56479().id();
		class_9139<? super B, class_8710> codec = (class_9139<? super B, class_8710>) codecs.get(id);
		if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + id);
		buf.method_10814(id.toString());
		codec.encode(buf, payload);
		return buf.toByteArray();
	}

	class_8710 decode(B buf) {
		String id = buf.method_19772();
		class_9139<? super B, ? extends class_8710> codec = codecs.get(class_2960.parse(id));
		if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + id);
		class_8710 payload = codec.decode(buf);
		if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " was larger than its codec read: " + buf.readableBytes() + " bytes extra");
		return payload;
	}

	/** Sends a payload through bytes, as a connection does. */
	@SuppressWarnings("unchecked")
	public class_8710 transfer(class_8710 payload) {
		byte[] bytes = encode(payload, (B) new class_9129());
		return decode((B) new class_9129(bytes));
	}
}
