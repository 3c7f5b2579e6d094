/*
 * Returns a random UUID as its standard 36-character hyphenated string.
 */
package com.teldaren.core.eums.utils.id;

import java.util.UUID;

public class UniqueID {
	public static String randomGenerate() {
		UUID uniqueKey = UUID.randomUUID();
		return uniqueKey.toString();
	}
}
