package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.url.UrlPublisher;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.StringUtils;
import com.teldaren.core.eums.utils.primitives.UnsignedBytes;
import com.teldaren.core.eums.utils.primitives.UnsignedInteger;

import io.netty.buffer.ByteBuf;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that defines payload
 *
 */
@Getter
@Setter
public class Payload {
    private long messageId;
    private List<Part> partList = new ArrayList<>();
    /**
     * Part count declared on the wire. It stays 0 for payloads built locally, and deepCopy carries
     * it over unchanged.
     */
    private final int parsedPartCount;

    private Payload(){
        parsedPartCount = 0;
    }

    private Payload(int parsedPartCount){
        this.parsedPartCount = parsedPartCount;
    }

    public int getPartCount(){
        return this.partList.size();
    }

    public Part getPart(int index) {
        return this.partList.get(index);
    }

    public Part getFirstPart(){
        return this.partList.get(0);
    }


    public void addPart(Part e){
        this.partList.add(e);
    }

    public void setPart(int index, Part e){
        this.partList.set(index, e);
    }

    /**
     * Method that replaces the target part from the part list using given part
     * @param e
     */
    public void alterPart(Part e){
        // Every element equal to e is replaced, not just the first, so the match depends on
        // Part.equals.
        for(int i = 0; i < this.partList.size(); i++){
            Part p = this.partList.get(i);
            if(e.equals(p)){
                this.setPart(i, e);
            }
        }
    }

    /**
     * Method that remove given part from part list
     * @param e
     */
    public void removePart(Part e){
        if(this.partList != null){
            this.partList.remove(e);
        }
    }

    public void removePart(int index){
        if(this.partList != null){
            if(index >= this.partList.size()){
                throw new IndexOutOfBoundsException("Given index must be less than part list's size");
            }
            this.partList.remove(index);
        }
    }

    /**
     * Method that checks if there are more parts to be parsed
     * @return
     */
    public boolean isMorePartToParse(){
        boolean flag;
        // Returns true while fewer parts have been added than were declared. If more parts exist
        // than declared, error INVALID_PART_PARSE is raised. A local payload (count 0) that holds
        // any part throws here.
        if(this.parsedPartCount == this.partList.size()){
            flag = false;
        }else if(this.parsedPartCount < this.partList.size()){
            //It means that more parts are parsed than its expected count
            throw PException.buildException(PopcornMessageCode.INVALID_PART_PARSE, "Part Count[" + this.parsedPartCount + "] must be equal to the result count of part[" + this.partList.size() + "]");
        }else{
            flag = true;
        }
        return flag;
    }

    /**
     * Method that returns the last part included in the part list
     * @return
     */
    public Part getLastPart(){
        // The part list must not be empty, or IndexOutOfBoundsException is thrown.
        return this.partList.get(this.partList.size() - 1);
    }



    public static Payload valueOf(){
        Payload payload = new Payload();
        payload.setMessageId(-1);
        return payload;
    }

    public static Payload valueOf(long messageId){
        Payload payload = new Payload();
        payload.setMessageId(messageId);
        return payload;
    }

    public static Payload valueOf(long messageId, int parsedPartCount){
        Payload payload = new Payload(parsedPartCount);
        payload.setMessageId(messageId);
        return payload;
    }

    /**
     * Method that parse bytes and returns the Payload
     * @param buf
     * @return
     */
    public static Payload valueOf(ByteBuf buf, boolean messageIdExistenceFlag){
        // messageId stays -1 when the wire flag says no id follows.
        long messageId = -1L;
        if(messageIdExistenceFlag) {
            messageId = parseMessageId(buf);
        }
        // Only the header is read here (the optional 8-byte id, then the count byte). Parts are
        // added later, one by one, by the caller. The existence flag itself is read before this
        // call, by checkMessageIdExistenceFlag.
        int parsedPartCount = parsePartCount(buf);
        Payload payload = new Payload(parsedPartCount);
        payload.setMessageId(messageId);
        return payload;
    }

    /**
     * Method that handles the parts of which payload contains
     * @param payloadList
     */
    public static void handlePart(UrlPublisher publisher, List<Payload> payloadList){
        Iterator<Payload> itr = payloadList.iterator();
        while(itr.hasNext()){
            Payload p = itr.next();
            Part.handlePart(publisher, p.getPartList());
        }
    }


    public static boolean checkMessageIdExistenceFlag(ByteBuf buf){
        boolean messageIdExistence = buf.readBoolean();
        return messageIdExistence;
    }
    /**
     * Method that parses messageId from the given buffer
     * @param buf
     * @return
     */
    private static long parseMessageId(ByteBuf buf){
        return buf.readLong();
    }

    /**
     * Method that parses total count of part included in this payload
     * @param buf
     * @return
     * @throws PException
     */
    private static int parsePartCount(ByteBuf buf) throws PException {
        byte b = buf.readByte();
        // The count is a single byte read as unsigned, so 1 to 255 is accepted and 0 raises error
        // INVALID_PART_COUNT.
        int partCount = UnsignedBytes.toInt(b);
        if(partCount <= 0){
            throw PException.buildException(PopcornMessageCode.INVALID_PART_COUNT, "Part count must be greater than 0");
        }
        return partCount;
    }

    /**
     * Write order must mirror the read order: id flag, optional 8-byte id, one count byte, then
     * each part.
     */
    public void writePayloadToByte(ByteBuf buf){
        if(StringUtils.defaultIfEmpty(this.messageId, "").equals("")){
            buf.writeBoolean(false);
        }else{
            buf.writeBoolean(true);
            buf.writeLong(this.messageId);
        }
        // The part count takes one byte, the same width parsePartCount reads back.
        buf.writeBytes(new byte[]{UnsignedInteger.toByte(this.getPartCount())});
        Iterator<Part> itr = this.partList.iterator();
        while(itr.hasNext()){
            Part e = itr.next();
            e.writePartToBytebuf(buf);
        }
    }

    public Payload deepCopy(){
        // messageId and the declared part count are kept, and each part is copied through
        // Part.deepCopy.
        Payload p = Payload.valueOf(this.messageId, this.parsedPartCount);
        List<Part> pList = new ArrayList<Part>();
        for(Part part : this.partList){
            pList.add(part.deepCopy());
        }
        p.setPartList(pList);
        return p;
    }
}
