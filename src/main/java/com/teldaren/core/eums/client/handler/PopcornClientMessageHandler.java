/*
 * Last inbound stage of the synchronous client pipeline. It returns results through a
 * BlockingQueue that is stored on the channel under ChannelAttribute.requestKey, and a waiting
 * caller can take them from there. Each decoded message, and each caught exception, is wrapped in
 * a new PopcornResponseListener and added to that queue. The queue must be attached to the channel
 * before responses arrive; otherwise messages are dropped and exceptions are only printed.
 */
package com.teldaren.core.eums.client.handler;

import com.teldaren.core.eums.client.attribute.ChannelAttribute;
import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.handler.reponse.PopcornResponseListener;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.PopcornMessageFactory;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.BlockingQueue;

public class PopcornClientMessageHandler extends SimpleChannelInboundHandler<PlatformMessage> {

    private PopcornClientContext clientContext;

	public PopcornClientMessageHandler(PopcornClientContext clientContext) {
		this.clientContext = clientContext;
	}

	public PopcornClientContext getClientContext() {
		return clientContext;
	}

	public void setClientContext(PopcornClientContext clientContext) {
		this.clientContext = clientContext;
	}

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, PlatformMessage msg) throws Exception {
	   // The queue is looked up on every read rather than cached, so it can be attached after the
	   // pipeline is built.
	   BlockingQueue<PopcornResponseListener> queuedResponses = ctx.channel().attr(ChannelAttribute.requestKey).get();
	   if(queuedResponses != null){
		   PopcornResponseListener listener = new PopcornResponseListener();
	       TMessage message=PopcornMessageFactory.newInstance();
	       PopcornMessageCodecHelper.parseResponseContentAndPayloadList(msg, message);
	       listener.handleMessage(message);
	       // The listener is queued only after parsing succeeds. If parsing throws, Netty passes
	       // the exception to exceptionCaught on this handler, and that method queues an error
	       // listener instead.
	       queuedResponses.add(listener);
	   }
    }
    
	@Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    	BlockingQueue<PopcornResponseListener> sessionQueuedResponses = ctx.channel().attr(ChannelAttribute.requestKey).get();
     	if(sessionQueuedResponses != null) {
     		PopcornResponseListener listener = new PopcornResponseListener();
     		listener.onChannelError(cause);
     		sessionQueuedResponses.add(listener);
     	} else {
     		cause.printStackTrace();
        }
    }
}
