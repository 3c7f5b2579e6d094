package com.teldaren.core.eums.utils.primitives;

public final class UnsignedBytes {
	private UnsignedBytes() {}

	/**
	 * Returns the value of the given byte as an integer, when treated as
	 * unsigned. That is, returns {@code value + 256} if {@code value} is
	 * negative; {@code value} itself otherwise.
	 */
	public static int toInt(byte value) {
		// Masking keeps the low 8 bits: byte -1 gives 255, and 127 stays 127.
		return value & 0xFF;
	}
}
