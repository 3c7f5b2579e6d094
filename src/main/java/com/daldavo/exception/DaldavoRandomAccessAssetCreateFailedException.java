package com.daldavo.exception;

/**
 * Raised when a random-access asset cannot be created. Every constructor forwards its arguments to
 * DaldavoException unchanged.
 */
public class DaldavoRandomAccessAssetCreateFailedException extends DaldavoException {

	private static final long serialVersionUID = 8876642552990515284L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoRandomAccessAssetCreateFailedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoRandomAccessAssetCreateFailedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoRandomAccessAssetCreateFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoRandomAccessAssetCreateFailedException(Throwable cause) {
		super(cause);
	}
}
