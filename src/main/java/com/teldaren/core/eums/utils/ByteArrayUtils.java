package com.teldaren.core.eums.utils;

import java.util.Arrays;

public class ByteArrayUtils {
	/**
	 * Returns len bytes with src right-aligned and pad filling the left. A src of len bytes or more
	 * is returned as it is.
	 */
	public static byte[] padLeftArray(byte[] src, byte pad, int len) {
		if (src.length >= len) {
			return src;
		}
		byte[] padded = new byte[len];
		Arrays.fill(padded, 0, len - src.length, pad);
		System.arraycopy(src, 0, padded, len - src.length, src.length);
		return padded;
	}
}
