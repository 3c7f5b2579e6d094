/*
 * Holds request-side data: a channel, a key-value content map and a payload list. The map and list
 * are either replaced wholesale or created on the first single put or add. Whole-map and
 * whole-list readers return MapUtils or ListUtils results, or null when nothing was set.
 * Single-key and index methods work on the stored objects directly.
 */
package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.utils.ListUtils;
import com.teldaren.core.eums.utils.map.MapUtils;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PopcornMessage 요청 객체.
 *
 */
public class PopcornRequest implements TRequest {

    private Channel channel;            // Channel
    private Map<String, Object> content; // Content
    private List<Payload> payloadList; // Payload List



    @Override
    public Channel getChannel() {
        return this.channel;
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    @Override
    public void setContent(String key, Object value) {
        // Created on first put, so callers need not set a map first; a map given to
        // setContent(Map) is stored by reference, so later puts go into the caller's map.
        if (this.content == null) {
            this.content = new HashMap<>();
        }
        this.content.put(key, value);
    }

    /**
     * Unlike getContent, the returned copy can be changed without affecting this request.
     */
    @Override
    public Map<String, Object> deepCopyContent() {
        //가지고있는 map을 deep copy 해서 리턴
        return (this.content == null) ? null : MapUtils.deepCopy(this.content);
    }

    @Override
    public Map<String, Object> getContent() {
        //이것은 deep copy는 안됨.
        return (this.content == null) ? null : MapUtils.unModifiableMap(this.content);
    }

    @Override
    public Object removeContent(String key) {
        // No null check here: removing or reading a key before any content exists throws
        // NullPointerException.
        return this.content.remove(key);
    }

    @Override
    public Object getContentValue(String key) {
        return this.content.get(key);
    }

    @Override
    public List<Payload> getPayloadList() {
        //payload 자체를 deep copy를 하는거 아니기 때문에 unmodifiedlist로 반환
        return (this.payloadList == null) ? null : ListUtils.unModifiedList(this.payloadList);
    }

    @Override
    public Payload getPayload(int index) {
        // Throws NullPointerException when no list was ever set, and IndexOutOfBoundsException
        // when the index is outside 0 to size minus 1.
        return this.payloadList.get(index);
    }

    @Override
    public  int getPayloadSize(){
        return this.payloadList.size();
    }

    @Override
    public void setPayloadList(List<Payload> payloadList) {
        // Stores the caller's list itself, so later addPayload and removePayload calls change that
        // same list.
        this.payloadList = payloadList;
    }

    @Override
    public void addPayload(Payload payload) {
        if (this.payloadList == null) {
            this.payloadList = new ArrayList<>();
        }
        this.payloadList.add(payload);
    }

    @Override
    public void removePayload(Payload payload) {
        this.payloadList.remove(payload);
    }

    @Override
    public void removePayload(int index) {
        // Removes by position through List.remove(int), unlike the Payload overload, which removes
        // the first equal element.
        this.payloadList.remove(index);
    }
}
