/*
 * Builds strings of the requested length from digits and ASCII letters, each character drawn
 * independently from one shared Random.
 */
package com.daldavo.etc;

import java.util.Random;

public class RandomStringGenerator {
	private static final String STRING_SOURCE = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final int STRING_SOURCE_LENGTH = STRING_SOURCE.length();
	private static final Random RANDOM = new Random();
	
	public static String generate(int length) {
		// 24 is only an initial capacity; the builder grows for longer strings, and a length of
		// zero or less yields an empty string.
		StringBuilder builder = new StringBuilder(24);
		for (int i = 0; i < length; i++) {
			builder.append(STRING_SOURCE.charAt(RANDOM.nextInt(STRING_SOURCE_LENGTH)));
		}
		
		return builder.toString();
	}
}
