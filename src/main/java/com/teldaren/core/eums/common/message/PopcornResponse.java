/*
 * Response-side counterpart of PopcornRequest without a channel: a content map and a payload list.
 * It is built through three newInstance factories or the no-argument constructor that
 * PopcornResponseFactory uses. The map is created with MapUtils.makeHashMap on the first
 * single-key put. The payload list is created as an ArrayList on the first addPayload. Otherwise
 * both are stored as given.
 */
package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.utils.ListUtils;
import com.teldaren.core.eums.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PopcornMessage 응답 객체.
 *
 */
public class PopcornResponse implements TResponse {

    private Map<String, Object> content; // Content of Message
    private List<Payload> payloadList; // Payload List

    /*********************
     * Factory Method
     *********************/
    public static TResponse newInstance(Map<String, Object> content) {
        PopcornResponse res = new PopcornResponse();
        res.setContent(content);
        return res;
    }

    /**
     * Content map and payload list are both stored by reference, not copied.
     */
    public static TResponse newInstance(Map<String, Object> content, List<Payload> payloadList) {
        PopcornResponse res = new PopcornResponse();
        res.setContent(content);
        res.setPayloadList(payloadList);
        return res;
    }

    /**
     * The list is created by addPayload, so the result holds a one-element payload list even
     * though no list was passed.
     */
    public static TResponse newInstance(Map<String, Object> content, Payload payload) {
        PopcornResponse res = new PopcornResponse();
        res.setContent(content);
        res.addPayload(payload);
        return res;
    }


    @Override
    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    @Override
    public void setContent(String key, Object value) {
        if (this.content == null) {
            // Lazily created only on this path; setContent(Map) with null leaves the map null
            // until the next single put.
            this.content = MapUtils.makeHashMap();
        }
        this.content.put(key, value);
    }

    /**
     * Callers who need to edit values without touching this response should use deepCopyContent,
     * since this wraps the live map.
     */
    @Override
    public Map<String, Object> getContent() {
        //단순 return시 변경가능하므로 map을 불변객체로 만들어서 리턴함
        return  (this.content == null) ? null : MapUtils.unModifiableMap(this.content);
    }

    @Override
    public Map<String, Object> deepCopyContent() {
        //가지고 있는 map을 deep copy 해서 리턴
        return  (this.content == null) ? null : MapUtils.deepCopy(this.content);
    }

    @Override
    public Object removeContent(String key) {
        // Assumes content exists: with no map set, this and getContentValue throw
        // NullPointerException.
        return this.content.remove(key);
    }

    @Override
    public Object getContentValue(String key) {
        return this.content.get(key);
    }

    /**
     * Returns null rather than an empty list when no list was set, while getPayloadSize and
     * getPayload throw in that case.
     */
    @Override
    public List<Payload> getPayloadList() {
        //payload자체는 deep copy 진행 안하므로 단순 unmodifiable list로 리턴
        return (this.payloadList == null ) ? null : ListUtils.unModifiedList(this.payloadList);
    }

    @Override
    public Payload getPayload(int index) {
        return this.payloadList.get(index);
    }

    @Override
    public  int getPayloadSize(){
        return this.payloadList.size();
    }

    @Override
    public void setPayloadList(List<Payload> payloadList) {
        this.payloadList = payloadList;
    }

    @Override
    public void addPayload(Payload payload) {
        if (this.payloadList == null) {
            this.payloadList = new ArrayList<>();
        }
        // Adds to whichever list is held, including one passed in through setPayloadList or
        // newInstance.
        this.payloadList.add(payload);
    }

    @Override
    public void removePayload(Payload payload) {
        this.payloadList.remove(payload);
    }

    @Override
    public void removePayload(int index) {
        // Removes by position via List.remove(int), unlike the Payload overload, which removes the
        // first element equal to the argument.
        this.payloadList.remove(index);
    }
}
