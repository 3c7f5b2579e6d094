/*
 * Contract for a closable TCP client: attach a channel initializer, connect with a timeout, then
 * send requests that either wait for a reply or do not. Configuring methods return the client as a
 * caller-chosen subtype so calls can chain.
 */
package com.teldaren.core.eums.client;

import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.exception.PopcornClientException;
import com.teldaren.core.eums.common.message.TMessage;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

import java.io.Closeable;

public interface TcpClient extends Closeable {
    <T extends TcpClient, C extends ChannelInitializer<SocketChannel>> T setChannelHandler(C handler);
    <T extends TcpClient> T connect(int connectTimeout) throws PopcornClientException;
    PopcornClientContext getClientContext();
    TMessage sendRequest(TMessage content, long reponseTimeout) throws PopcornClientException;
    void sendRequest(TMessage content) throws PopcornClientException;
}
