package com.teldaren.core.eums.common.code;

/**
 * Tells the kinds of part apart by mime type: text parts are kept as strings, all others as files.
 */
public class PartType {
	/**
	 * True for a "text/..." mime type, in any letter case.
	 */
	public static boolean isTextType(String mimeType) {
		return mimeType.regionMatches(true, 0, "text/", 0, "text/".length());
	}
}
