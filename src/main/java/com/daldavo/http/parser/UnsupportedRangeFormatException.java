package com.daldavo.http.parser;

import com.daldavo.exception.DaldavoException;

/**
 * Adds no state of its own. Every constructor only forwards to DaldavoException.
 */
public class UnsupportedRangeFormatException extends DaldavoException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -8752754849246190273L;

	public UnsupportedRangeFormatException() {
		super();
	}
	
	public UnsupportedRangeFormatException(String msg) {
		super(msg);
	}
	
	public UnsupportedRangeFormatException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public UnsupportedRangeFormatException(Throwable t) {
		super(t);
	}
}
