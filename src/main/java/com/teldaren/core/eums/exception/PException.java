package com.teldaren.core.eums.exception;

/**
 * Base failure of the popcorn library. Unchecked, so it passes through methods that do not declare
 * it. Constructors are protected; other code obtains instances through the static buildException
 * factories. Error numbers are the short codes of the MessageCode subclasses and are kept in the
 * message as "[code] message".
 */
public class PException extends RuntimeException {

	private static final long serialVersionUID = 3418525853286411937L;

	protected PException(Throwable cause) {
		super(cause);
	}

	protected PException(String message) {
		super(message);
	}

	protected PException(String message, Throwable cause) {
		super(message, cause);
	}

	protected PException(String errorNumber, String message, Throwable cause) {
		super("[" + errorNumber + "] " + message, cause);
	}

	public static PException buildException(String message) {
		return new PException(message);
	}

	public static PException buildException(String message, Throwable cause) {
		return new PException(message, cause);
	}

	public static PException buildException(short errorNumber, String message) {
		return new PException(String.valueOf(errorNumber), message, null);
	}

	public static PException buildException(short errorNumber, String message, Throwable cause) {
		return new PException(String.valueOf(errorNumber), message, cause);
	}

	/**
	 * The message is the cause's text, prefixed by the error number.
	 */
	public static PException buildException(short errorNumber, Throwable cause) {
		return new PException(String.valueOf(errorNumber), String.valueOf(cause), cause);
	}
}
