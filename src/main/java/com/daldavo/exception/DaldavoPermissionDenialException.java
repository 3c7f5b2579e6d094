package com.daldavo.exception;

/**
 * Raised when a required Android permission has not been granted. Every constructor forwards its
 * arguments to DaldavoException unchanged.
 */
public class DaldavoPermissionDenialException extends DaldavoException {

	private static final long serialVersionUID = -1184990322992226196L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoPermissionDenialException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoPermissionDenialException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoPermissionDenialException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoPermissionDenialException(Throwable cause) {
		super(cause);
	}
}
