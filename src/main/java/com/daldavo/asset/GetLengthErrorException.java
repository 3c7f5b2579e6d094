package com.daldavo.asset;

import com.daldavo.exception.DaldavoException;

/**
 * Raised when the length of an asset cannot be determined. All four constructors simply forward
 * to DaldavoException.
 */
public class GetLengthErrorException extends DaldavoException {

	private static final long serialVersionUID = 5354150606076903469L;

	/**
	 * Parameterless constructor.
	 */
	public GetLengthErrorException() {
		
	}

	/**
	 * @param message the error message.
	 */
	public GetLengthErrorException(String message) {
		super(message);
	}

	/**
	 * @param message the error message.
	 * @param cause cause of the exception object.
	 */
	public GetLengthErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause cause of the exception object.
	 */
	public GetLengthErrorException(Throwable cause) {
		super(cause);
	}
}
