package com.daldavo.asset;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when an asset cannot be opened or positioned. All four constructors simply forward to
 * DaldavoException.
 */
public class PrepareFailedException extends DaldavoException {

	private static final long serialVersionUID = -6178443567070409560L;

	/**
	 * Parameterless constructor.
	 */
	public PrepareFailedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public PrepareFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public PrepareFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public PrepareFailedException(Throwable cause) {
		super(cause);
	}
}
