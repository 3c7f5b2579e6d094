/*
 * Sets up the pipeline of each synchronous client channel. TLS comes first when setSslCtx has been
 * given a non-null context, then an optional DEBUG hex-dump logger, then the Popcorn codec built
 * from the context's frame limit and temp directory, and last the handler that feeds the queue.
 */
package com.teldaren.core.eums.client.handler;

import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.protocol.popcorn.codec.PopcornCodecFactory;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContext;

public class PopcornClientMessageInitializer extends ChannelInitializer<SocketChannel> {

	private boolean sslMode = false;
	private final PopcornCodecFactory codecFactory;
	
	private PopcornClientContext clientContext;
	
	private SslContext sslCtx;
	
	public PopcornClientMessageInitializer(PopcornClientContext clientContext) {
		this.codecFactory = new PopcornCodecFactory();
		this.clientContext=clientContext;
	}
	
	public void setSslCtx(SslContext sslCtx) {
		this.sslCtx = sslCtx;
		this.sslMode = sslCtx != null;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline p = ch.pipeline();
		if (sslMode) {
			// The context's host and port go to the TLS engine as peer hints. Unlike the async
			// initializer, this one leaves the engine's client-authentication flags as they are.
			p.addLast(sslCtx.newHandler(ch.alloc(), clientContext.getHOST(), clientContext.getPORT()));
		}
		String hexdump = System.getProperty("popcorn.logging.hexdump");
		if (hexdump != null && hexdump.equalsIgnoreCase("true"))
			p.addLast("logger", new LoggingHandler(LogLevel.DEBUG));
		p.addLast("codecFactory", codecFactory.create(clientContext.getMaxFrameSize(), clientContext.getTempDir()));
		p.addLast("popcornServerHandler", new PopcornClientMessageHandler(clientContext));
	}
}
