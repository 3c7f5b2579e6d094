package com.teldaren.core.eums.utils.mime;

import java.util.HashMap;
import java.util.Map;

/**
 * A Content-Disposition value such as {@code attachment; filename="a b.png"}: a type followed by
 * ";"-separated name=value parameters, the values optionally in double quotes.
 */
public class ContentDisposition {
	/**
	 * Keyed by lower-cased parameter name.
	 */
	private final Map<String, String> parameters = new HashMap<String, String>();

	public ContentDisposition(String disposition) {
		String[] tokens = disposition.split(";");
		// tokens[0] is the type (e.g. attachment); the rest are parameters.
		for (int i = 1; i < tokens.length; i++) {
			int eq = tokens[i].indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = tokens[i].substring(0, eq).trim().toLowerCase();
			String value = tokens[i].substring(eq + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			parameters.put(name, value);
		}
	}

	/**
	 * The parameter's value without quotes, or null when it is absent. The name is matched in any
	 * letter case.
	 */
	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}
}
