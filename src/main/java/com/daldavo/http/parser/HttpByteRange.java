package com.daldavo.http.parser;

/**
 * {@code HttpByteRange} holds one byte range of a Range header value: "bytes=F-L", "bytes=F-" or
 * the suffix form "bytes=-N".
 *
 */
public class HttpByteRange {

	private long mStart;
	private long mEnd;
	private boolean mHasEnd;

	private HttpByteRange(long aStart, long aEnd, boolean aHasEnd) {
		mStart = aStart;
		mEnd = aEnd;
		mHasEnd = aHasEnd;
	}

	/**
	 * Parse a Range header value.
	 *
	 * @param aValue the raw header value, including the "bytes=" unit.
	 * @return the parsed range.
	 * @throws RangeFormatException if the value is malformed.
	 * @throws UnsupportedRangeFormatException if the unit is not "bytes" or more than one range is
	 * asked for.
	 */
	public static HttpByteRange parse(String aValue) throws RangeFormatException, UnsupportedRangeFormatException {
		int equal = aValue.indexOf('=');
		if (equal < 0) {
			throw new RangeFormatException("No '=' in range: " + aValue);
		}
		String unit = aValue.substring(0, equal).trim();
		if (unit.length() == 0) {
			throw new RangeFormatException("No unit in range: " + aValue);
		}
		if (!unit.equalsIgnoreCase("bytes")) {
			throw new UnsupportedRangeFormatException("Unsupported unit: " + aValue);
		}

		String spec = aValue.substring(equal + 1).trim();
		if (spec.indexOf(',') >= 0) {
			throw new UnsupportedRangeFormatException("Multiple ranges: " + aValue);
		}
		int dash = spec.indexOf('-');
		if (dash < 0) {
			throw new RangeFormatException("No '-' in range: " + aValue);
		}
		String first = spec.substring(0, dash);
		String last = spec.substring(dash + 1);

		if (first.length() == 0) {
			// suffix-byte-range-spec = "-" suffix-length, kept as a negative start
			long suffixLength = parsePosition(last, aValue);
			if (suffixLength == 0) {
				throw new RangeFormatException("Empty suffix range: " + aValue);
			}
			return new HttpByteRange(-suffixLength, 0, false);
		}

		long start = parsePosition(first, aValue);
		if (last.length() == 0) {
			// byte-range-spec = first-byte-pos "-"
			return new HttpByteRange(start, 0, false);
		}

		// byte-range-spec = first-byte-pos "-" last-byte-pos
		long end = parsePosition(last, aValue);
		if (end < start) {
			throw new RangeFormatException("Last byte before first byte: " + aValue);
		}
		return new HttpByteRange(start, end, true);
	}

	/**
	 * @param aDigits 1*DIGIT
	 * @param aValue the whole header value, for the message.
	 */
	private static long parsePosition(String aDigits, String aValue) throws RangeFormatException {
		if (aDigits.length() == 0) {
			throw new RangeFormatException("Empty position in range: " + aValue);
		}
		for (int i = 0; i < aDigits.length(); i++) {
			char c = aDigits.charAt(i);
			if (c < '0' || c > '9') {
				throw new RangeFormatException("Not a number in range: " + aValue);
			}
		}
		try {
			return Long.parseLong(aDigits);
		} catch (NumberFormatException e) {
			throw new RangeFormatException("Position too large in range: " + aValue, e);
		}
	}

	/**
	 * @return the first byte position, or -N for the suffix form "-N".
	 */
	public long getStart() {
		return mStart;
	}

	/**
	 * @return <b>true</b> if a last byte position was given.
	 */
	public boolean hasEnd() {
		return mHasEnd;
	}

	/**
	 * @return the last byte position (inclusive); only meaningful when {@link #hasEnd()}.
	 */
	public long getEnd() {
		return mEnd;
	}
}
