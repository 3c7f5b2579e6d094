package com.daldavo.http;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when a socket's input or output stream cannot be obtained. Each constructor passes its
 * arguments straight to DaldavoException.
 */
public class GetInOutStreamFailedException extends DaldavoException {

	private static final long serialVersionUID = -6171542682266537648L;

	/**
	 * Parameterless constructor.
	 */
	public GetInOutStreamFailedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public GetInOutStreamFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public GetInOutStreamFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public GetInOutStreamFailedException(Throwable cause) {
		super(cause);
	}
}
