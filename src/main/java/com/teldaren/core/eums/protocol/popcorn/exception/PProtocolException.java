/*
 * Signals errors in decoding the compact wire format, such as bad lengths, over-long varints or
 * unknown type codes. Its constructors are protected, so other packages create instances through
 * the static buildException factories. Because it extends PException, handlers for that type also
 * catch it.
 */
package com.teldaren.core.eums.protocol.popcorn.exception;

import com.teldaren.core.eums.exception.PException;

public class PProtocolException extends PException {

	private static final long serialVersionUID = -4788898279022189334L;
	
	protected PProtocolException(Throwable cause) {
		super(cause);
	}

	protected PProtocolException(String errorMessage) {
		super(errorMessage);
	}

	protected PProtocolException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	protected PProtocolException(String errorNumber, String errorMessage, Throwable cause) {
		super(errorNumber, errorMessage, cause);
	}
	
	public static PProtocolException buildException(String errorMessage) {
		return new PProtocolException(errorMessage);
	}
	
	public static PProtocolException buildException(String errorMessage, Throwable cause) {
		return new PProtocolException(errorMessage, cause);
	}
	

	public static PProtocolException buildException(String errorNumber, String errorMessage, Throwable cause) {
		return new PProtocolException(errorNumber, errorMessage, cause);
	}

}
