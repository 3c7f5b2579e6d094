package com.daldavo.http;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when the server socket cannot be opened. The constructors only delegate to the matching
 * DaldavoException constructor.
 */
public class CreateServerSocketFailedException extends DaldavoException {

	private static final long serialVersionUID = -3224511309861809559L;

	/**
	 * Parameterless constructor.
	 */
	public CreateServerSocketFailedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public CreateServerSocketFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public CreateServerSocketFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public CreateServerSocketFailedException(Throwable cause) {
		super(cause);
	}
}
