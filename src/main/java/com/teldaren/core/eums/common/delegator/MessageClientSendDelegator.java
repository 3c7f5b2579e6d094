/*
 * Contract for pushing client messages onto a Netty channel, either as a built TMessage or as a
 * request with its topic, serialization and protocol version.
 */
package com.teldaren.core.eums.common.delegator;

import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.common.message.TRequest;

import io.netty.channel.Channel;

public interface MessageClientSendDelegator {

    void push(Channel channel, TMessage instance);

    void push(Channel channel, String topic, short serialization, short protocolVersion, TRequest request);
}
