/*
 * Converts between int and byte, reading a byte as unsigned.
 */
package com.teldaren.core.eums.utils.primitives;

public class UnsignedInteger {
	public static byte toByte(int i) {
		// Only the low 8 bits are kept, so 300 becomes 44.
		return (byte) i;
	}
	
	public static int toInt(byte b) {
		// Masking with 0xFF undoes sign extension, so byte -1 yields 255.
		return b & 0xFF;
	}
}
