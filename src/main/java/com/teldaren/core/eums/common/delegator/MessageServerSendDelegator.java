/*
 * Contract for pushing server messages onto a Netty channel, either as a built TMessage or as a
 * response with its topic and protocol.
 */
package com.teldaren.core.eums.common.delegator;

import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.common.message.TResponse;

import io.netty.channel.Channel;

public interface MessageServerSendDelegator {

    void push(Channel channel, TMessage instance);

    void push(Channel channel, String topic, short protocol, TResponse response);
}
