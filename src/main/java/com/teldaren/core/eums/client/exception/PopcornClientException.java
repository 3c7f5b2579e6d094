/*
 * Exception type for client-side failures that other code builds through the static buildException
 * factories, since the constructors are protected. Each factory passes its message, cause and
 * optional error number unchanged to the matching PException constructor.
 */
package com.teldaren.core.eums.client.exception;

import com.teldaren.core.eums.exception.PException;

public class PopcornClientException extends PException{

	private static final long serialVersionUID = -2620936148414538419L;
	
	protected PopcornClientException(Throwable cause) {
		super(cause);
	}
	
	protected PopcornClientException(String message) {
		super(message);
	}
	
	protected PopcornClientException(String message, Throwable cause) {
		super(message, cause);
	}
	
	protected PopcornClientException(String errorNumber, String message, Throwable cause) {
		super(errorNumber, message, cause);
	}
	
	public static PopcornClientException buildException(String message){
		return new PopcornClientException(message);
	}
	
	public static PopcornClientException buildException(String message, Throwable cause){
		return	new PopcornClientException(message, cause);
	}
	
	/**
	 * This is the only factory that passes an error number along with the message and cause.
	 */
	public static PopcornClientException buildException(String errorNumber, String message, Throwable cause){
		return new PopcornClientException(errorNumber, message, cause);
	}
}
