package com.daldavo.asset;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when a read from an asset fails. All four constructors simply forward to
 * DaldavoException.
 */
public class ReadErrorException extends DaldavoException {

	private static final long serialVersionUID = -6561389782444721632L;

	/**
	 * Parameterless constructor.
	 */
	public ReadErrorException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public ReadErrorException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public ReadErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public ReadErrorException(Throwable cause) {
		super(cause);
	}
}
