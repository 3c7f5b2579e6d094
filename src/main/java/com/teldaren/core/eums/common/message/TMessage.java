/*
 * Declares one message that holds both a request side and a response side, each made of a
 * key/value content map and an ordered payload list. Accessors prefixed Req and Res mirror the
 * separate TRequest and TResponse objects, which can also be set or read whole. A message also
 * carries its Netty channel, a service name and a short platform status.
 */
package com.teldaren.core.eums.common.message;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;

public interface TMessage {

	void setChannel(Channel channel);

	Channel getChannel();

	/**
	 * Generic lookup: the caller picks T, so a wrong type surfaces only as a cast failure at the
	 * call site.
	 */
	public <T> T getResContentValue(String key);

	/**
	 * Index i follows the order of the request payload list; payloads can be removed either by
	 * that index or by instance.
	 */
	public Payload getReqPayload(int i);

	public List<Payload> getReqPayloadList();

	public int getReqPayloadSize();

	public void addPayloadToReq(Payload payload);

	public void removePayloadFromReq(int i);

	public void removePayloadFromReq(Payload payload);

	public void setReqContentValue(String key, Object value);

	public Object removeReqContentValue(String key);

	public String getService();

	public void setService(String service);

	public short getPlatformStatus();

	public void setPlatformStatus(short platformStatus);

	public void setReqContent(Map<String, Object> reqContent);

	public void setReqPayloadList(List<Payload> reqPayloadList);

	/**
	 * The whole request object, as opposed to the per-field Req accessors above.
	 */
	TRequest getTcpRequest();

	void setTcpRequest(TRequest tcpRequest);

	TResponse getTcpResponse();

	void setTcpResponse(TResponse tcpResponse);

	<T> T getReqContentValue(String key);

	public Payload getResPayload(int i);

	public List<Payload> getResPayloadList();

	public int getResPayloadSize();

	public void addPayloadToRes(Payload payload);

	void removePayloadFromRes(int i);

	void removePayloadFromRes(Payload payload);

	public void setResContentValue(String key, Object value);

	public Object removeResContentValue(String key);

	public void setResContent(Map<String, Object> resContent);

	public void setResPayloadList(List<Payload> resPayloadList);

}
