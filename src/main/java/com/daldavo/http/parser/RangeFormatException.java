package com.daldavo.http.parser;

import com.daldavo.exception.DaldavoException;

/**
 * Adds no state of its own. Every constructor only forwards to DaldavoException.
 */
public class RangeFormatException extends DaldavoException {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 7729598397424008021L;

	public RangeFormatException() {
		super();
	}
	public RangeFormatException(String msg) {
		super(msg);
	}
	
	public RangeFormatException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public RangeFormatException(Throwable t) {
		super(t);
	}
	
}
