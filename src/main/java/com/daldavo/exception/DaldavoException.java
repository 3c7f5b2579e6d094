package com.daldavo.exception;

/**
 * Common checked base of the library's exceptions. It adds no state of its own; every constructor
 * forwards its arguments to Exception unchanged.
 */
public class DaldavoException extends Exception {

	private static final long serialVersionUID = 3316079146270648913L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoException(Throwable cause) {
		super(cause);
	}
}
