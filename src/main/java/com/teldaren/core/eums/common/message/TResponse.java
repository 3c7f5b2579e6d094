/*
 * Describes the response side of a message with the same content map and payload list operations
 * as TRequest, but with no channel.
 */
package com.teldaren.core.eums.common.message;

import java.util.List;
import java.util.Map;

public interface TResponse {

	Object getContentValue(String key);

	public Payload getPayload(int i);

	public List<Payload> getPayloadList();

	public int getPayloadSize();

	public void addPayload(Payload payload);

	void removePayload(int i);

	void removePayload(Payload payload);

	public void setContent(String key, Object value);

	public Object removeContent(String key);

	public void setContent(Map<String, Object> content);

	public void setPayloadList(List<Payload> payloadList);

	Map<String, Object> getContent();

	Map<String, Object> deepCopyContent();
}
