/*
 * Builds the pipeline of each new client channel in a fixed order: the TLS handler when enabled,
 * then an optional hex-dump logger, then the Popcorn codec sized from the client context, and last
 * the async handler that feeds the listener. TLS is on after the three-argument constructor, or
 * after setSslCtx is given a non-null context. The listener comes from the constructor or from
 * setListener. initChannel reads these fields as each channel is set up, so the setters only
 * affect channels initialised afterwards.
 */
package com.teldaren.core.eums.client.handler;

import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.handler.reponse.PopcornAsyncResponseListener;
import com.teldaren.core.eums.protocol.popcorn.codec.PopcornCodecFactory;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;

public class PopcornClientAsyncMessageInitializer extends ChannelInitializer<SocketChannel> {

	private boolean sslMode = false;
	private final PopcornCodecFactory codecFactory;

	private PopcornClientContext clientContext;

	private SslContext sslCtx;

	private PopcornAsyncResponseListener listener;


	public PopcornClientAsyncMessageInitializer(PopcornClientContext clientContext) {
		this.codecFactory = new PopcornCodecFactory();
		this.clientContext = clientContext;
	}



	public PopcornClientAsyncMessageInitializer(PopcornClientContext clientContext,
			PopcornAsyncResponseListener listener) {
		this.codecFactory = new PopcornCodecFactory();
		this.clientContext = clientContext;
				
		this.listener = listener;
	}

	/**
	 * This constructor and setSslCtx turn TLS on.
	 */
	public PopcornClientAsyncMessageInitializer(PopcornClientContext clientContext, SslContext sslCtx,
			PopcornAsyncResponseListener listener) {
		this.codecFactory = new PopcornCodecFactory();
		this.sslMode = true;
		this.clientContext = clientContext;
		this.sslCtx = sslCtx;
		this.listener = listener;
	}

	public void setSslCtx(SslContext sslCtx) {
		this.sslCtx = sslCtx;
		this.sslMode = sslCtx != null;
	}

	public void setListener(PopcornAsyncResponseListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline p = ch.pipeline();
		if (sslMode) {
			// The host and port from the client context are given to the TLS engine as peer hints.
			SslHandler sslHandler = sslCtx.newHandler(ch.alloc(), clientContext.getHOST(), clientContext.getPORT());
			 sslHandler.engine().setNeedClientAuth(true);
		      System.out.println("client auth:"+sslHandler.engine().getUseClientMode());
		      System.out.println("client auth:"+sslHandler.engine().getWantClientAuth());
		      System.out.println("client auth:"+sslHandler.engine().getNeedClientAuth());
		      p.addLast(sslHandler);
		}
		// Raw byte logging is added only when the system property popcorn.logging.hexdump equals
		// true, in any letter case. It sits after TLS, so it logs decrypted bytes, and before the
		// codec, so it logs frames before they are decoded.
		String hexdump = System.getProperty("popcorn.logging.hexdump");
		if (hexdump != null && hexdump.equalsIgnoreCase("true"))
			p.addLast("logger", new LoggingHandler(LogLevel.DEBUG));
		p.addLast("codec", codecFactory.create(clientContext.getMaxFrameSize(), clientContext.getTempDir()));
		// A handler is built for each channel and holds the listener that is set at the moment
		// that channel initialises.
		p.addLast("popcornClientHandler", new PopcornClientAsyncMessageHandler(clientContext, listener));
	}
}
