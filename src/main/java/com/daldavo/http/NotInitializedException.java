package com.daldavo.http;

import com.daldavo.exception.DaldavoException;

/**
 * {@code NotInitializedException} is thrown when something is not
 * initialized.
 *
 */
public class NotInitializedException extends DaldavoException {
	/**
	 * Fixed so serialized instances stay compatible; the class adds no state beyond
	 * DaldavoException.
	 */
	private static final long serialVersionUID = -7529649494340762547L;

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------
	/**
	 * Create an {@code NotInitializedException}.
	 */
	public NotInitializedException() {
		// The constructors only forward to DaldavoException; the type itself marks the failure.
		super();
	}

	/**
	 * Create an {@code NotInitializedException}.
	 *
	 * @param aMessage message.
	 */
	public NotInitializedException(String aMessage) {
		super(aMessage);
	}

	/**
	 * Create an {@code NotInitializedException}.
	 *
	 * @param aMessage message.
	 * @param aCause cause.
	 */
	public NotInitializedException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	/**
	 * Create an {@code NotInitializedException}.
	 *
	 * @param aCause cause.
	 */
	public NotInitializedException(Throwable aCause) {
		super(aCause);
	}
}
