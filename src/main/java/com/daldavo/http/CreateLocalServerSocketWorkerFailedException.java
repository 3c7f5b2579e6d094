package com.daldavo.http;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when a local server socket worker cannot be created. All four constructors simply forward
 * to DaldavoException.
 */
public class CreateLocalServerSocketWorkerFailedException extends DaldavoException {

	private static final long serialVersionUID = -2084337917163018204L;

	/**
	 * Parameterless constructor.
	 */
	public CreateLocalServerSocketWorkerFailedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public CreateLocalServerSocketWorkerFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public CreateLocalServerSocketWorkerFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public CreateLocalServerSocketWorkerFailedException(Throwable cause) {
		super(cause);
	}
}
