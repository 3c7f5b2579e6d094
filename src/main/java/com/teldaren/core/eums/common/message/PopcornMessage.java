/*
 * Holds one request and one response together with a service name and a platform status, and
 * forwards nearly every content, payload and channel call to whichever side it concerns. Neither
 * side is created here: the request and response must be set first, as PopcornMessageFactory does,
 * because each forwarding method uses the stored object directly with no null check. The channel
 * is kept on the request, not on this object, so channel calls also need the request in place.
 * Service and status are the only state held only by this class.
 */
package com.teldaren.core.eums.common.message;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;

/**
 * PopcornMessage 공용 객체.
 *
 */
public class PopcornMessage implements TMessage {

    /**
     * Target of every req-prefixed method and of both channel accessors.
     */
    private TRequest request;
    private TResponse response;

    private String service;     // Name of Service
    /**
     * Kept here rather than on the request or response; PopcornMessageFactory.valueOf(String) sets
     * it to 0.
     */
    private short status;       // Status of Message


    @Override
    public void setTcpRequest(TRequest req) {
        this.request = req;
    }

    @Override
    public void setTcpResponse(TResponse res) {
        this.response = res;
    }

    @Override
    public TRequest getTcpRequest () {
        return this.request;
    }

    @Override
    public TResponse getTcpResponse() {
        return this.response;
    }

    @Override
    public String getService() {
        return this.service;
    }

    @Override
    public short getPlatformStatus() {
        return this.status;
    }

    @Override
    public void setService(String platformService){
        this.service = platformService;
    }

    @Override
    public void setPlatformStatus(short platformStatus) {
        this.status = platformStatus;
    }

    /**
     * Reads the channel from the request, so calling this before setTcpRequest throws
     * NullPointerException.
     */
    @Override
    public Channel getChannel() {
        return this.request.getChannel();
    }

    @Override
    public void setChannel(Channel channel) {
        this.request.setChannel(channel);
    }

    /**
     * The cast to T is unchecked: a stored value of another type passes through here and fails
     * with ClassCastException where the caller assigns it.
     */
    @Override
    public <T> T getReqContentValue(String key) {
        return (T) this.request.getContentValue(key);
    }

    @Override
    public void setReqContentValue(String key, Object o) {
        this.request.setContent(key, o);
    }

    @Override
    public void setResContentValue(String key, Object o) {
        this.response.setContent(key, o);
    }

    /**
     * Same unchecked cast as getReqContentValue, applied to the response content.
     */
    @Override
    public <T> T getResContentValue(String key) {
        return (T)this.response.getContentValue(key);
    }

    @Override
    public Object removeReqContentValue(String key) {
        return this.request.removeContent(key);
    }

    @Override
    public Object removeResContentValue(String key) {
        return this.response.removeContent(key);
    }

    /**
     * Returns whatever PopcornRequest.getPayloadList produces, which is a ListUtils.unModifiedList
     * wrapper or null when no list was set; change payloads through addPayloadToReq and
     * removePayloadFromReq.
     */
    @Override
    public List<Payload> getReqPayloadList() {
        return this.request.getPayloadList();
    }

    @Override
    public Payload getReqPayload(int index) {
        return this.request.getPayload(index);
    }

    @Override
    public  int getReqPayloadSize(){
        return this.request.getPayloadSize();
    }

    @Override
    public void setReqPayloadList(List<Payload> payloadList) {
        this.request.setPayloadList(payloadList);
    }

    @Override
    public void addPayloadToReq(Payload payload) {
        this.request.addPayload(payload);
    }

    @Override
    public List<Payload> getResPayloadList() {
        return this.response.getPayloadList();
    }

    @Override
    public Payload getResPayload(int index) {
        return this.response.getPayload(index);
    }

    @Override
    public int getResPayloadSize() {
        return this.response.getPayloadSize();
    }

    @Override
    public void removePayloadFromReq(Payload payload) {
        this.request.removePayload(payload);
    }

    /**
     * Removes by position, since the int argument selects List.remove(int); the Payload overload
     * above removes by equality instead.
     */
    @Override
    public void removePayloadFromReq(int index) {
        this.request.removePayload(index);
    }

    @Override
    public void setResPayloadList(List<Payload> payloadList) {
        this.response.setPayloadList(payloadList);
    }

    @Override
    public void addPayloadToRes(Payload payload) {
        this.response.addPayload(payload);
    }

    @Override
    public void removePayloadFromRes(Payload payload) {
        this.response.removePayload(payload);
    }

    @Override
    public void removePayloadFromRes(int index) {
        this.response.removePayload(index);
    }

    /**
     * Replaces the request's whole content map with the given one rather than merging keys into
     * it.
     */
    @Override
    public void setReqContent(Map<String, Object> content) {
        this.request.setContent(content);
    }

    @Override
    public void setResContent(Map<String, Object> content) {
        this.response.setContent(content);
    }


}
