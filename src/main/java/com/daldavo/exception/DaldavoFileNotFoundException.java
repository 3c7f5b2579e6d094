package com.daldavo.exception;

/**
 * Raised when a content file does not exist. Every constructor forwards its arguments to
 * DaldavoException unchanged.
 */
public class DaldavoFileNotFoundException extends DaldavoException {

	private static final long serialVersionUID = 812021589155085722L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoFileNotFoundException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoFileNotFoundException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoFileNotFoundException(Throwable cause) {
		super(cause);
	}
}
