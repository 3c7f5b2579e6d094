package com.teldaren.core.eums.utils;

public class StringUtils {
	/**
	 * A null or empty string gives defaultStr; any other string is returned as it is.
	 */
	public static String defaultIfEmpty(String str, String defaultStr) {
		return (str == null || str.length() == 0) ? defaultStr : str;
	}

	/**
	 * Same rule for any object, through String.valueOf. Only null can give defaultStr for a number,
	 * since its text is never empty.
	 */
	public static String defaultIfEmpty(Object obj, String defaultStr) {
		return obj == null ? defaultStr : defaultIfEmpty(String.valueOf(obj), defaultStr);
	}
}
