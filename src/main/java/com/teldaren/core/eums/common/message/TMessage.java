package com.teldaren.core.eums.common.message;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;

/**
 * Message holding a request and a response bound to a Netty channel. Req methods act on the
 * request side, Res methods on the response side.
 */
public interface TMessage {

	void setChannel(Channel channel);

	Channel getChannel();

	/**
	 * The caller picks T and the cast is unchecked, so a wrong T fails with ClassCastException
	 * where the result is assigned.
	 */
	public <T> T getResContentValue(String string);

	public Payload getReqPayload(int i);

	public List<Payload> getReqPayloadList();

	public int getReqPayloadSize();

	public void addPayloadToReq(Payload response);

	public void removePayloadFromReq(int i);

	public void removePayloadFromReq(Payload response);

	public void setReqContentValue(String string, Object path);

	public Object removeReqContentValue(String string);

	public String getService();

	public void setService(String service);

	/**
	 * Platform status travels as a 2-byte field in the header.
	 */
	public short getPlatformStatus();

	public void setPlatformStatus(short platformStatus);

	public void setReqContent(Map<String, Object> reqContent);

	public void setReqPayloadList(List<Payload> reqPayloadList);

	TRequest getTcpRequest();

	void setTcpRequest(TRequest tcpRequest);

	TResponse getTcpResponse();

	void setTcpResponse(TResponse tcpResponse);

	<T> T getReqContentValue(String string);

	public Payload getResPayload(int i);

	public List<Payload> getResPayloadList();

	public int getResPayloadSize();

	public void addPayloadToRes(Payload response);

	void removePayloadFromRes(int i);

	void removePayloadFromRes(Payload response);

	public void setResContentValue(String string, Object path);

	public Object removeResContentValue(String string);

	public void setResContent(Map<String, Object> resContent);

	public void setResPayloadList(List<Payload> resPayloadList);

}
