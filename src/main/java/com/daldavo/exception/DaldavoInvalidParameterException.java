package com.daldavo.exception;

/**
 * Raised when an argument is null, unknown or out of range. Every constructor forwards its
 * arguments to DaldavoException unchanged.
 */
public class DaldavoInvalidParameterException extends DaldavoException {

	private static final long serialVersionUID = -945702572028034796L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoInvalidParameterException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoInvalidParameterException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoInvalidParameterException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoInvalidParameterException(Throwable cause) {
		super(cause);
	}
}
