/*
 * Contract for the one listener that the async handler calls directly on the channel's event loop
 * for each parsed response, each channel error and the channel closing. The getters expose
 * whatever the implementation keeps.
 */
package com.teldaren.core.eums.client.handler.reponse;

import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.exception.PException;

import io.netty.channel.ChannelHandlerContext;

public abstract class PopcornAsyncResponseListener extends ResponseListener {
	
	public abstract void handleMessage(TMessage msg);
	public abstract void onChannelError(PException e);
	public abstract void onChannelError(Throwable t);
	public abstract TMessage getMessage();
	public abstract Exception getException();
	public abstract void onChannelInActive(ChannelHandlerContext ctx);
}
