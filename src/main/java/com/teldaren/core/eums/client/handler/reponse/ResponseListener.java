/*
 * Adds message delivery and retrieval to the error callbacks of Listener, and both response
 * listener kinds extend it.
 */
package com.teldaren.core.eums.client.handler.reponse;

import com.teldaren.core.eums.common.message.TMessage;

public abstract class ResponseListener implements Listener {
	
	public abstract void handleMessage(TMessage msg);
	public abstract TMessage getMessage();
}
