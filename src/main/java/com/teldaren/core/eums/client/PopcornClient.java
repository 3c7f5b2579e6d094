/*
 * Netty TCP client that sends PlatformMessage requests converted from TMessage content. Calls must
 * come in the order createClient, setChannelHandler, connect, then sendRequest. connect builds a
 * Bootstrap from the stored initializer and the context's event loop group and buffer options.
 * Both sendRequest overloads and close use the channel that connect opens. The waiting sendRequest
 * blocks on a queue kept on the channel under ChannelAttribute.requestKey until a response
 * listener arrives or the timeout ends.
 */
package com.teldaren.core.eums.client;

import com.teldaren.core.eums.client.attribute.ChannelAttribute;
import com.teldaren.core.eums.client.code.PopcornClientMessageCode;
import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.exception.PopcornClientException;
import com.teldaren.core.eums.client.handler.reponse.PopcornResponseListener;
import com.teldaren.core.eums.client.handler.reponse.ResponseListener;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PopcornClient implements TcpClient {

    private PopcornClientContext context;
    protected ChannelInitializer<SocketChannel> handlerInitiator;
    private Bootstrap boot;
    private Channel channel;
    private boolean asyncMode = false;

    private PopcornClient(PopcornClientContext context) {
        this.context = context;
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @SuppressWarnings("unchecked")
    public static <T extends TcpClient> T createClient(PopcornClientContext context) throws PopcornClientException {
        PopcornClient client = new PopcornClient(context);
        return (T) client;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends TcpClient> T connect(int connectTimeout) throws PopcornClientException {
        // A new Bootstrap is built on each call, using whatever initializer setChannelHandler last
        // stored.
        boot = new Bootstrap();
        boot.group(context.getEventLoopGroup()).channel(NioSocketChannel.class)
                .handler(handlerInitiator)
                .option(ChannelOption.SO_RCVBUF, context.getReceiverBufferSize())
                .option(ChannelOption.SO_SNDBUF, context.getSenderBufferSize())
                .option(ChannelOption.TCP_NODELAY, context.isTcpNoDelay());
        // Zero or negative leaves Netty's own connect timeout in place; for example 3000 limits
        // the attempt to 3 seconds.
        if (connectTimeout > 0) boot.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeout);
        try {
            // sync blocks until the connection succeeds or fails; any failure is printed and
            // wrapped with the NO_POPCORN_CLIENT_CREATION code.
            channel = boot.connect(context.getHOST(), context.getPORT()).sync().channel();
        } catch (Exception e) {
            e.printStackTrace();
            throw PopcornClientException.buildException(PopcornClientMessageCode.NO_POPCORN_CLIENT_CREATION, e);
        }
        return (T) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends TcpClient, C extends ChannelInitializer<SocketChannel>> T setChannelHandler(C handler) {
        handlerInitiator = handler;
        return (T) this;
    }

    @Override
    public PopcornClientContext getClientContext() {
        return context;
    }

    @Override
    public TMessage sendRequest(TMessage content, long reponseTimeout) throws PopcornClientException {
        // The queue is created on first use and then reused, one per channel.
        BlockingQueue<PopcornResponseListener> response = channel.attr(ChannelAttribute.requestKey).get();
        BlockingQueue<PopcornResponseListener> queuedResponses;
        if (response == null) {
            // The queue goes on the channel, where PopcornClientMessageHandler puts the reply.
            queuedResponses = new LinkedBlockingQueue<PopcornResponseListener>();
            channel.attr(ChannelAttribute.requestKey).set(queuedResponses);
        } else {
            queuedResponses = channel.attr(ChannelAttribute.requestKey).get();
            // Clearing drops any listener left from an earlier request, so a late reply is not
            // returned as the answer to this one.
            queuedResponses.clear();
        }

        PlatformMessage request = PopcornMessageCodecHelper.convertRequestContentAndPayloadListAsVersion1(content);
        channel.writeAndFlush(request);
        try {
            // poll waits up to reponseTimeout milliseconds, e.g. 5000 for five seconds; on timeout
            // it returns null, getMessage then throws, and the catch turns that into the
            // POPCORN_CLIENT_NO_RESPONSE code.
            ResponseListener listener = queuedResponses.poll(reponseTimeout, TimeUnit.MILLISECONDS);
            return listener.getMessage();
        } catch (Exception e) {
            throw PException.buildException(PopcornClientMessageCode.POPCORN_CLIENT_NO_RESPONSE, e);
        }
    }

    public boolean isAsyncMode() {
        return asyncMode;
    }

    @SuppressWarnings("unchecked")
    public <T extends TcpClient> T setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
        return (T) this;
    }

    @Override
    public void sendRequest(TMessage content) throws PopcornClientException {
        PlatformMessage request = PopcornMessageCodecHelper.convertRequestContentAndPayloadListAsVersion1(content);
        channel.writeAndFlush(request);
    }

    public boolean isActive() {
        // Each of these status checks reports false until connect has set the channel.
        return (channel != null) ? channel.isActive() : false;
    }

    public boolean isOpen() {
        return (channel != null) ? channel.isOpen() : false;
    }

    public boolean isRegistered() {
        return (channel != null) ? channel.isRegistered() : false;
    }

    public Channel getChannel() {
        return channel;
    }
}
