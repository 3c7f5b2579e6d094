/*
 * Describes the request side of a message: a content map read and written per key or whole, an
 * ordered payload list with index and instance removal, and the Netty channel the request belongs
 * to.
 */
package com.teldaren.core.eums.common.message;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;

public interface TRequest {

	void setChannel(Channel channel);

	Channel getChannel();

	Object getContentValue(String key);

	public Payload getPayload(int i);

	public List<Payload> getPayloadList();

	public int getPayloadSize();

	public void addPayload(Payload payload);

	public void removePayload(int i);
	
	public void removePayload(Payload payload);

	public void setContent(String key, Object value);

	public Object removeContent(String key);

	public void setContent(Map<String, Object> content);

	public void setPayloadList(List<Payload> payloadList);

	Map<String, Object> getContent();

	/**
	 * Separate from getContent, for callers that need a map they can change independently.
	 */
	Map<String, Object> deepCopyContent();
}
