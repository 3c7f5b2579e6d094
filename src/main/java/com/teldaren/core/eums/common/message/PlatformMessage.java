package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.common.code.PlatformVersion;
import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.code.Version;
import com.teldaren.core.eums.common.codec.DefaultEpopCornIndicator;
import com.teldaren.core.eums.common.protocol.ProtocolVersion;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.ByteArrayUtils;
import com.teldaren.core.eums.utils.primitives.PreDefinedBytes;
import com.teldaren.core.eums.utils.primitives.UnsignedInteger;
import com.teldaren.core.eums.wrapper.Lists;

import io.netty.buffer.ByteBuf;

import java.util.Iterator;
import java.util.List;

/**
 * Wire layout follows writePlatformMessage: mask, version byte, status short, service bytes,
 * content length int plus content, payload count byte, payloads. Reading is stepwise:
 * valueOf(ByteBuf), parsePlatform, parseContent, parsePayloadList, then parsePayload and parsePart
 * per item.
 */
public class PlatformMessage {
    int version;
    String service;
    short status;
    byte[] content;
    List<Payload> payloadList;
    /**
     * Payload count declared on the wire, compared against payloadList size.
     */
    int parsedPayloadCnt;
    ProtocolVersion protocolVersion;
    private long processStartTimeMillis;
    /**
     * 0 means the size has not been computed yet. Once cached, later changes to content or
     * payloads are not reflected.
     */
    int totalSize;

    /**
     * Method that returns Service value
     * @return
     */
    public String getService(){
        return this.service;
    }

    public void setService(String service){
        this.service = service;
    }

    public short getServiceByteLength(){
        // Byte length in the platform default charset, not the character count.
        return (short) this.service.getBytes().length;
    }

    public int getVersion(){
        return this.version;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public ProtocolVersion getProtocolVersion(){
        return this.protocolVersion;
    }

    public void setProtocolVersion(ProtocolVersion protocolVersion){
        this.protocolVersion = protocolVersion;
    }

    public short getStatus(){
        return this.status;
    }

    public void setStatus(short status){
        this.status = status;
    }

    public byte[] getContent(){
        return this.content;
    }

    public void setContent(byte[] content){
        this.content = content;
    }

    public int getParsedPayloadCnt(){
        return this.parsedPayloadCnt;
    }

    /**
     * Method that returns Payload List included in platform message
     * @return
     */
    public List<Payload> getPayloadList(){
        return this.payloadList;
    }

    public void setPayloadList(List<Payload> payloadList){
        this.payloadList = payloadList;
    }

    public void addPayLoad(Payload payload){
        if(this.payloadList == null){
            this.payloadList = Lists.newArrayList();
        }
        this.payloadList.add(payload);
    }

    /**
     * Method that returns a total length of this platform message
     * @return
     */
    public int getTotalMessageSize(){
        if(this.totalSize == 0){
            this.totalSize = this.protocolVersion.getPlatformHeaderLength() + this.protocolVersion.calContentLength(this.content)
                    + this.protocolVersion.calPayloadListByte(this.payloadList);
        }
        return this.totalSize;
    }

    /**
     * Method that checks if there are more payloads to be parsed for this platform message
     * @return
     */
    public boolean isMorePayloadToParse(){
        boolean flag;
        // payloadList must be set, i.e. parsePayloadList must have found payloads. More payloads
        // than declared raises error INVALID_PAYLOAD_PARSE.
        if(this.parsedPayloadCnt == this.payloadList.size()){
            flag = false;
        }else if(this.parsedPayloadCnt < this.payloadList.size()){
            //It means that more payloads are parsed than its expected count
            throw PException.buildException(PopcornMessageCode.INVALID_PAYLOAD_PARSE, "Payload Count[" + this.parsedPayloadCnt + "] must be equal to the result count of payload[" + this.payloadList.size() + "]");
        }else{
            flag = true;
        }
        return flag;
    }

    /**
     * Method that checks if there are more parts to be parsed in the payload of this platform mesage
     * @return
     */
    public boolean isMorePartToParse(){
        // At least one payload must exist.
        return this.getLastPayload().isMorePartToParse();
    }

    /**
     * Method that returns the last payload included in the payload list
     * @return
     */
    public Payload getLastPayload(){
        // Returns null when no list is set. An empty list throws IndexOutOfBoundsException.
        return (this.payloadList == null) ? null : this.payloadList.get(this.payloadList.size() - 1);
    }

    /**
     * Method which reads parts more
     * @param buf
     */
    public boolean readMorePartContent(ByteBuf buf){
        Payload payload = this.getLastPayload();
        // The last payload must already hold a part, normally a file-mode part with data still to
        // come.
        return payload.getLastPart().parsePartMore(buf);
    }

    /**
     * Method that returns the length of Payload List
     * @return
     */
    public int getPayloadListLength(){
        PlatformVersion platformVersion = PlatformVersion.getPlatformVersion(this.version);
        // Only VERSION_1 is handled. Any other version raises error NO_PLATFORM_VERSION.
        switch(platformVersion){
            case VERSION_1:
                return this.protocolVersion.calPayloadListByte(this.payloadList);
            default:
                throw PException.buildException(PopcornMessageCode.NO_PLATFORM_VERSION, "Platform version[" + this.version + "]is not supported");
        }
    }

    /**
     * static factory method that creates new platform message
     * @param content
     * @param payloadList
     * @param version
     * @param status
     * @return
     */
    public static PlatformMessage valueOf(byte[] content, List<Payload> payloadList, int version, short status, String service){
        PlatformMessage message = new PlatformMessage();
        message.setVersion(version);
        message.setProtocolVersion(PlatformVersion.getProtocolcolVersion(version));
        message.setStatus(status);
        message.setService(service);
        message.setContent(content);
        message.setPayloadList(payloadList);
        return message;
    }

    /**
     * Method that creates a platform message as version 1
     * @param content
     * @param payloadList
     * @param status
     * @return
     */
    public static PlatformMessage createPlatformMessageAsVersion1(byte[] content, List<Payload> payloadList, short status, String service){
        PlatformMessage message = new PlatformMessage();
        message.setVersion(Version.VERSION_1);
        message.setProtocolVersion(PlatformVersion.getProtocolcolVersion(Version.VERSION_1));
        message.setStatus(status);
        message.setService(service);
        message.setContent(content);
        message.setPayloadList(payloadList);
        return message;
    }

    /**
     * Method that parses version fileds of Platform message
     * @param buffer
     * @return
     */
    public static PlatformMessage valueOf(ByteBuf buffer){
        // Reads only the version byte. The indicator mask written first by writePlatformMessage
        // must already have been consumed by the caller.
        byte b = buffer.readByte();
        int version = UnsignedInteger.toInt(b);
        PlatformMessage message = new PlatformMessage();
        message.setVersion(version);
        message.setProtocolVersion(PlatformVersion.getProtocolcolVersion(version));
        return message;
    }

    /**
     * Method that parses status and service fields of Platform message
     * @param buf
     * @return
     */
    public boolean parsePlatform(ByteBuf buf){
        this.setStatus(buf.readShort());
        // The service field is read as a fixed 8 bytes. trim drops leading and trailing control
        // and space characters, such as the padding added on write.
        byte[] service = new byte[8];
        buf.readBytes(service);
        this.setService(new String(service).trim());
        return true;
    }

    /**
     * Method that parses content field of Platform message
     * @param buf
     * @return
     */
    public boolean parseContent(ByteBuf buf){
        int contentSize = buf.readInt();
        // The length is checked before allocating, so a negative or oversized value cannot
        // allocate or read past the buffer. Example: length 10 with 6 bytes readable throws.
        if(contentSize < 0 || contentSize > buf.readableBytes()){
            throw new IndexOutOfBoundsException("Content size[" + contentSize + "] exceeds readable bytes[" + buf.readableBytes() + "]");
        }
        this.content = new byte[contentSize];
        buf.readBytes(this.content);
        return true;
    }

    /**
     * Method that parses PayloadList of the Platform message.
     * In this method, it checks if the incoming payload exists from which it decides if the payload will be read or not.
     * Also it checks if the start of parsing of payload happens from which it decides if new object of payload will be made.
     * @param buf
     * @return payload indicator
     */
    public PayloadStatus parsePayloadList(ByteBuf buf){
        byte b = buf.readByte();
        // The payload count is one byte. 0 leaves payloadList untouched, while any positive count
        // replaces an existing list with a new empty one.
        int parsedPayloadCnt = UnsignedInteger.toInt(b);
        PayloadStatus payloadStatus;
        if(parsedPayloadCnt > 0){
            this.payloadList = Lists.newArrayList();
            this.parsedPayloadCnt = parsedPayloadCnt;
            payloadStatus = PayloadStatus.payload;
        }else{
            payloadStatus = PayloadStatus.payload_no_exist;
        }
        return payloadStatus;
    }

    /**
     * Method that parse Payload
     * @param buf
     * @return
     * @throws PException
     */
    public boolean parsePayload(ByteBuf buf) throws PException{
        // The flag byte is consumed here, and Payload.valueOf then reads the id only if the flag
        // was set.
        boolean messageIdExistence = Payload.checkMessageIdExistenceFlag(buf);
        if(messageIdExistence){
            Payload payload =  Payload.valueOf(buf, messageIdExistence);
            this.payloadList.add(payload);
        }else{
            Payload payload =  Payload.valueOf(buf, messageIdExistence);
            this.payloadList.add(payload);
        }
        return true;
    }

    public PartStatus parsePart(ByteBuf buf, String tempDir){
        // The start position is saved so an incomplete part can be rewound.
        int readerIndex = buf.readerIndex();

        /**
         * return part if part is fully loaded to memory or in file
         * return null if not all parts
         *
         */

        Part part = Part.valueOf(buf, tempDir);

        PartStatus partStatus;

        /**
         * 파트 헤더를 읽어드렸지만 incomplete했을 경우 바이트버퍼의 리더인덱스를 위로 끌어올려준다
         */
        if(part == null){
            // Rewinds so the next call re-reads the part header once more bytes have arrived.
            buf.readerIndex(readerIndex);
            partStatus = PartStatus.an_part_parse_again;
        }else{
            Payload payload = this.getLastPayload();
            payload.addPart(part);
            /**
             * 파트안에 파일 데이터가 더 들어왔다면 더 받야한다
             */
            if(part.isFileMode() && part.isReadMore()){
                partStatus = PartStatus.an_part_file_remained;
            }else if(payload.isMorePartToParse()){
                /**
                 * 현재 payload안에 아직 처리하지 못한 target part가 더 있을경우
                 */
                partStatus = PartStatus.remained_part_to_parse;
            }else{
                partStatus = PartStatus.all_part_parse_completed;
            }
        }
        return partStatus;
    }

    public long getProcessStartTimeMillis() {
        return processStartTimeMillis;
    }

    public void setProcessStartTimeMillis(long processStartTimeMillis) {
        this.processStartTimeMillis = processStartTimeMillis;
    }

    public void writePlatformMessage(ByteBuf buf){
        // Field order must match the stepwise parse order used on read.
        buf.writeBytes(DefaultEpopCornIndicator.getMask());
        buf.writeBytes(new byte[]{UnsignedInteger.toByte(this.version)});
        buf.writeShort(this.status);
        buf.writeBytes(ByteArrayUtils.padLeftArray(this.service.getBytes(), PreDefinedBytes.NULL, this.protocolVersion.requiredServiceByteLengthToParse()));
        // content must not be null. An empty array writes only the 4-byte length 0.
        buf.writeInt(this.content.length);
        if(this.content.length > 0)
            buf.writeBytes(this.content);
        // A null list and an empty list both write a payload count of 0.
        if(this.payloadList == null){
            buf.writeBytes(new byte[]{UnsignedInteger.toByte(0)});
        }else {
            buf.writeBytes(new byte[]{UnsignedInteger.toByte(this.payloadList.size())});
            if (this.payloadList.size() > 0) {
                this.writePayloadListToBytebuf(buf);
            }
        }
    }

    /**
     * Method that writes every payload of the payload list to the given buffer
     *
     * @param buf
     */
    private void writePayloadListToBytebuf(ByteBuf buf){
        // writePlatformMessage calls this only for a non-empty list.
        if(this.payloadList == null || this.payloadList.isEmpty()){
            throw PException.buildException(PopcornMessageCode.PAYLOAD_COUNT_NOT_MATCH_PAYLOAD_LIST_SIZE, "A list of payload can not be null or empty");
        }
        Iterator<Payload> itr = this.payloadList.iterator();

        while(itr.hasNext()){
            Payload payload = itr.next();
            payload.writePayloadToByte(buf);
        }
    }


}
