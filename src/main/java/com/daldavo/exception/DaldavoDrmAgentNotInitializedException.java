package com.daldavo.exception;

/**
 * Raised when the DRM agent cannot be initialized. Every constructor forwards its arguments to
 * DaldavoException unchanged.
 */
public class DaldavoDrmAgentNotInitializedException extends DaldavoException {

	private static final long serialVersionUID = -2231766839708713866L;

	/**
	 * Parameterless constructor.
	 */
	public DaldavoDrmAgentNotInitializedException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public DaldavoDrmAgentNotInitializedException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public DaldavoDrmAgentNotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public DaldavoDrmAgentNotInitializedException(Throwable cause) {
		super(cause);
	}
}
