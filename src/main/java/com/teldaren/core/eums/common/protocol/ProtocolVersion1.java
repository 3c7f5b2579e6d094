/*
 * Fixes the field widths of protocol version 1 and derives the parse and write sizes from them.
 * The platform header is a 2-byte indicator, a 1-byte version, a 2-byte status and an 8-byte
 * service. A payload list starts with a 1-byte count. Each payload has a 1-byte message id flag,
 * then an optional 8-byte id and a 1-byte part count. Each part has length-prefixed mime type, id,
 * disposition and location, then a 4-byte content length and the content. calPayloadListByte calls
 * calPayloadByte, which calls calPartListByte, which calls calPartByte.
 */
package com.teldaren.core.eums.common.protocol;

import com.teldaren.core.eums.common.code.PartType;
import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.message.Part;
import com.teldaren.core.eums.common.message.Payload;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.StringUtils;

import java.util.List;

public class ProtocolVersion1 implements ProtocolVersion {

	// -----------------------------------------------------------------------------------------------------------
	// * Platform Header
	// -----------------------------------------------------------------------------------------------------------
	public static int EPOPCORN_INDICATOR_LEGNTH = 2;

	public static int VERSION = 1;

	public static int STATUS = 2;

	public static int SERVICE = 8;

	/**
	 * 2 + 1 + 2 + 8 = 13 bytes for the full header.
	 */
	public int getPlatformHeaderLength() {
		return EPOPCORN_INDICATOR_LEGNTH + VERSION + STATUS + SERVICE;
	}

	// -----------------------------------------------------------------------------------------------------------
	// * Payload
	// -----------------------------------------------------------------------------------------------------------
	public static int CONTENT_LENGTH = 4;

	public static int PAYLOAD_COUNT = 1;

	public static int MESSAGE_ID_EXISTENCE_FLAG = 1;

	public static int MESSAGE_ID_LENGTH = 8;

	// -----------------------------------------------------------------------------------------------------------
	// * Part
	// -----------------------------------------------------------------------------------------------------------
	public static int PART_COUNT = 1;

	public static int PART_MIME_TYPE_LENGTH = 1;

	public static int PART_ID_LENGTH = 1;

	public static int PART_DISPOSITION_LENGTH = 1;

	public static int PART_LOCATION_LENGTH = 1;

	public static int PART_CONTENT_LENGTH = 4;

	/**
	 * Holds no state; all widths are static fields.
	 */
	public ProtocolVersion1() {
	}

	// -----------------------------------------------------------------------------------------------------------
	// * Parsing
	// -----------------------------------------------------------------------------------------------------------
	public int requiredPlatformHeaderLengthExceptVersionToParse() {
		// 2 + 8 = 10, the header bytes left after the indicator and version.
		return STATUS + SERVICE;
	}

	public int requiredServiceByteLengthToParse() {
		return SERVICE;
	}

	public int requiredContentLengthToParse() {
		return CONTENT_LENGTH;
	}

	public int requiredPayloadCountByteLengthToParse() {
		return PAYLOAD_COUNT;
	}

	public int requiredPayloadMessageIdExistenceFlagToParse() {
		return MESSAGE_ID_EXISTENCE_FLAG;
	}

	/**
	 * 8-byte id plus 1-byte part count = 9; the existence flag is read separately first.
	 */
	public int requiredPayloadByteWithMessagIdToParse() {
		int payloadLength = MESSAGE_ID_LENGTH + PART_COUNT;

		return payloadLength;
	}

	public int requiredPayloadByteWithoutMessageIdToParse() {
		int payloadLength = PART_COUNT;

		return payloadLength;
	}

	/**
	 * Only the 1-byte mime type length is needed up front, since it decides how the rest of the
	 * part is read.
	 */
	public int requiredPartByteToParse() {
		int payloadLength = PART_MIME_TYPE_LENGTH;

		return payloadLength;
	}

	public int requiredPlatformHeaderLengthToParse() {
		// 1 + 2 + 8 = 11: the header minus the 2-byte indicator.
		return VERSION + STATUS + SERVICE;
	}

	// -----------------------------------------------------------------------------------------------------------
	// * Writing
	// -----------------------------------------------------------------------------------------------------------

	public int calContentLength(byte[] content) {
		// Null content takes no bytes, not even the length field; 10 content bytes give 4 + 10 =
		// 14.
		return content == null ? 0 : CONTENT_LENGTH + content.length;
	}

	@Override
	public int calPayloadListByte(List<Payload> payloadList) {
		int payloadListLength;
		if( payloadList != null && !payloadList.isEmpty() ) {
			payloadListLength = PAYLOAD_COUNT;
			for (Payload payload : payloadList) {
				payloadListLength += calPayloadByte(payload);
			}
		} else {
			payloadListLength = PAYLOAD_COUNT;
		}
		return payloadListLength;
	}

	@Override
	public int calPayloadByte(Payload payload) {
		int payloadLength;

		// When the id string is non-empty, the 8-byte id follows the flag; otherwise only the
		// 1-byte flag is counted.
		if(!StringUtils.defaultIfEmpty(Long.valueOf(payload.getMessageId()), "").equals("") ) {
			payloadLength =  MESSAGE_ID_EXISTENCE_FLAG + MESSAGE_ID_LENGTH;
		} else {
			payloadLength =  MESSAGE_ID_EXISTENCE_FLAG;
		}

		// Throws if the payload has no parts, so every payload must have at least one part to be
		// sized.
		payloadLength+= calPartListByte(payload.getPartList());

		return payloadLength;
	}

	@Override
	public int calPartListByte(List<Part> partList) {
		if( partList == null || partList.isEmpty() ) {
			// Every payload must have at least one part; an empty or null list fails with code
			// INVALID_PART_COUNT.
			throw PException.buildException(PopcornMessageCode.INVALID_PART_COUNT ,"Part can not be null or empty");
		}

		// 1 byte for the part count, then each part's size.
		int partLength = PART_COUNT;
		for (Part part : partList) {
			partLength += calPartByte(part);
		}

		return partLength;
	}

	@Override
	public int calPartByte(Part part) {
		int partSize;
		// For text parts the mime type and content are counted in bytes, while the id, disposition
		// and location use String.length(), which is characters. For example, "text/plain", id
		// "p1", empty disposition and location, and content "hi" give 1+10+1+2+1+0+1+0+2+4 = 22.
		if( PartType.isTextType(part.getPartMimeType()) ) {
			partSize = PART_MIME_TYPE_LENGTH + part.getPartMimeType().getBytes().length;
			partSize = partSize + PART_ID_LENGTH + StringUtils.defaultIfEmpty(part.getPartId(),"").length();
			partSize = partSize + PART_DISPOSITION_LENGTH + StringUtils.defaultIfEmpty(part.getPartDisposition(),"").length();
			partSize = partSize + PART_LOCATION_LENGTH + StringUtils.defaultIfEmpty(part.getPartLocation(),"").length();

			// Null content adds nothing here, but the 4-byte length field below is still counted.
			if( part.getContent() == null ) {
			} else {
				partSize += part.getContent().getBytes().length;
			}
			partSize += PART_CONTENT_LENGTH;
		} else { // Binary
			// Each field is a 1-byte length plus its value, and the content a 4-byte length plus the
			// file. For example, "image/png", empty id, disposition and location, and a 100-byte
			// file give 1+9+1+1+1+4+100 = 117.
			partSize = PART_MIME_TYPE_LENGTH + part.getPartMimeType().getBytes().length;
			partSize = partSize + PART_ID_LENGTH + StringUtils.defaultIfEmpty(part.getPartId(),"").length();
			partSize = partSize + PART_DISPOSITION_LENGTH + StringUtils.defaultIfEmpty(part.getPartDisposition(),"").length();
			partSize = partSize + PART_LOCATION_LENGTH + StringUtils.defaultIfEmpty(part.getPartLocation(),"").length();

			partSize += PART_CONTENT_LENGTH;
			// A part with no file counts only the length fields; the file's long length is cast to
			// int when added.
			if( part.getFile() == null) {
			} else {
				partSize = (int) (partSize + part.getFile().length());
			}
		}
		return partSize;
	}
}
