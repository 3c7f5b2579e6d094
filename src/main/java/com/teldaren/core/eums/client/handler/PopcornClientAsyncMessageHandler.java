/*
 * Last inbound stage of the asynchronous client pipeline. Each decoded PlatformMessage is parsed
 * into a fresh TMessage and handed straight to the one listener given at construction, with no
 * queue in between. Exceptions that reach this handler and the channel closing are forwarded to
 * the same listener, so it receives responses, errors and disconnects for the channel.
 */
package com.teldaren.core.eums.client.handler;

import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.handler.reponse.PopcornAsyncResponseListener;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.PopcornMessageFactory;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class PopcornClientAsyncMessageHandler  extends SimpleChannelInboundHandler<PlatformMessage> {
    private final PopcornClientContext clientContext;

    private final PopcornAsyncResponseListener  listener;
	public PopcornClientAsyncMessageHandler(PopcornClientContext clientContext,
											PopcornAsyncResponseListener listener) {
    			this.clientContext = clientContext;
                this.listener =listener;
	}

	public PopcornClientContext getClientContext() {
		return clientContext;
	}

	@Override
       protected void channelRead0(ChannelHandlerContext ctx, PlatformMessage msg) throws Exception {
		  // A failure while parsing or inside the listener is printed and swallowed here, so
		  // exceptionCaught is not reached and the listener is not told about it.
		  try {
			
			    TMessage message=PopcornMessageFactory.newInstance();
				PopcornMessageCodecHelper.parseResponseContentAndPayloadList(msg, message);
			    listener.handleMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
 	   	cause.printStackTrace();
			// The cause is typed as Throwable, so the listener's Throwable overload is the one
			// chosen, never the PException overload.
			listener.onChannelError(cause);
    }
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx){
		listener.onChannelInActive(ctx);
	}
	
}
