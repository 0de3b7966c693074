// Stand-in for Minecraft's PacketByteBuf: bytes written and read in order (booleans, var-ints, UTF-8 strings).
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_2540 {
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	/**
	 * Written and readable bytes are kept apart, so bytes written into this buffer cannot be read
	 * back from it, unlike Minecraft's PacketByteBuf, where both share one buffer.
	 */
	private final byte[] readable;
	private int readIndex;

	public class_2540() {
		this(new byte[0]);
	}

	public class_2540(byte[] bytes) {
		this.readable = bytes.clone();
	}

	public byte[] toByteArray() {
		return written.toByteArray();
	}

	public int readableBytes() {
		return readable.length - readIndex;
	}

	private int readByte() {
		if (readIndex >= readable.length) throw new IndexOutOfBoundsException("No more bytes to read");
		return readable[readIndex++] & 0xFF;
	}

	public class_2540 method_52964(boolean value) {
		written.write(value ? 1 : 0);
		return this;
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			written.write(value & 0x7F | 0x80);
			value >>>= 7;
		}
		written.write(value);
		return this;
	}

	public int method_10816() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarInt too big");
	}

	public class_2540 method_10814(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		written.writeBytes(bytes);
		return this;
	}

	public String method_19772() {
		int length = method_10816();
		if (readIndex + length > readable.length) throw new IndexOutOfBoundsException("String longer than the buffer");
		String value = new String(readable, readIndex, length, StandardCharsets.UTF_8);
		readIndex += length;
		return value;
	}
}
