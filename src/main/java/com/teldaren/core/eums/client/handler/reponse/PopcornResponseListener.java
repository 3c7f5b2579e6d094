/*
 * Holds one result on the synchronous path. The handler creates a new instance for each message or
 * error, sets either the message or the exception, and queues it for a caller to read.
 */
package com.teldaren.core.eums.client.handler.reponse;

import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.exception.PException;

public class PopcornResponseListener extends ResponseListener {
	private TMessage message;
	
	private Exception e;
	
	public void handleMessage(TMessage msg) {
		this.message=msg;
	}
	
	public void onChannelError(PException exception) {
		this.e= exception;
	}
	
	public void onChannelError(Throwable t) {
		this.e = PException.buildException("reponse", t);
	}
	
	public TMessage getMessage() {
		return this.message;
	}
	
	public Exception getException() {
		return e;
	}
	
}
