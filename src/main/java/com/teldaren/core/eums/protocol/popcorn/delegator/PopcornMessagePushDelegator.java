/*
 * Sends server-initiated messages on a Netty channel. Each push converts the response content and
 * payload list into a version-1 PlatformMessage, then writes and flushes it. The TMessage overload
 * just unpacks the service, platform status and response and hands them to the other overload.
 */
package com.teldaren.core.eums.protocol.popcorn.delegator;

import com.teldaren.core.eums.common.delegator.MessageServerSendDelegator;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.common.message.TResponse;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;

import io.netty.channel.Channel;

public class PopcornMessagePushDelegator implements MessageServerSendDelegator {

	@Override
	public void push(Channel channel, TMessage content) {
		push(channel, content.getService(), content.getPlatformStatus(), content.getTcpResponse());
	}

	@Override
	public void push(Channel channel, String service, short status, TResponse res) {
		PlatformMessage msg = PopcornMessageCodecHelper.convertResponseContentAndPayloadListAsVersion1(service, status, res);
		channel.writeAndFlush(msg);
	}

}
