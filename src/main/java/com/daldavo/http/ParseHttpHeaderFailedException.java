package com.daldavo.http;

import com.daldavo.exception.DaldavoException;

/**
 * {@code ParseHttpHeaderFailedException}
 *
 */
public class ParseHttpHeaderFailedException extends DaldavoException {
	/**
	 * Fixed so serialized instances stay compatible; the class adds no state of its own.
	 */
	private static final long serialVersionUID = -3224511309861809559L;

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------
	/**
	 * Create an {@code ParseHttpHeaderFailedException}.
	 */
	public ParseHttpHeaderFailedException() {
		super();
	}

	/**
	 * Create an {@code ParseHttpHeaderFailedException}.
	 *
	 * @param aMessage message.
	 */
	public ParseHttpHeaderFailedException(String aMessage) {
		super(aMessage);
	}

	/**
	 * Create an {@code ParseHttpHeaderFailedException}.
	 *
	 * @param aMessage message.
	 * @param aCause cause.
	 */
	public ParseHttpHeaderFailedException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	/**
	 * Create an {@code ParseHttpHeaderFailedException}.
	 *
	 * @param aCause cause.
	 */
	public ParseHttpHeaderFailedException(Throwable aCause) {
		// LocalServerSocketWorker wraps the IOException here after it has already closed the
		// client socket.
		super(aCause);
	}
}
