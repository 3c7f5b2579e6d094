package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.common.code.PartType;
import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.url.UrlPublisher;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.StringUtils;
import com.teldaren.core.eums.utils.primitives.UnsignedBytes;
import com.teldaren.core.eums.utils.primitives.UnsignedInteger;
import com.teldaren.core.eums.wrapper.Path;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.util.List;

/**
 * Part is a component of Multipart. Multipart consists of one or more Parts.
 * A part is either a string part or a file part.
 *
 */
public abstract class Part {
	/**
	 * Disposition of the part
	 */
	String partDisposition;

	/**
	 * For HTTP, Part-Id is same object with Content-Id which is already in existence as a part of HTTP Header.
	 */
	String partId;

	/**
	 * For HTTP, Part-Location is same object with Content-Location which is already in existence as a part of HTTP Header.
	 */
	String partLocation;

	/**
	 * Mime type of the part.
	 */
	String partMimeType;

	/**
	 * Until a Part is completed for decoding, it is being set as true.
	 */
	boolean readMore = false;

	/**
	 * When a Part is a file, it is being set as true.
	 */
	boolean fileMode = false;

	public String getPartMimeType() {
		return partMimeType;
	}

	public void setPartMimeType(String partMimeType) {
		this.partMimeType = partMimeType;
	}

	public boolean isReadMore() {
		return readMore;
	}

	public void setReadMore(boolean readMore) {
		this.readMore = readMore;
	}

	public boolean isFileMode() {
		return fileMode;
	}

	public void setFileMode(boolean fileMode) {
		this.fileMode = fileMode;
	}

	/**
	 * This method read a partMimeType from byteBuf
	 *
	 * @param byteBuf
	 * @return partMimeType
	 */
	protected static String parsePartMimeType(ByteBuf byteBuf) {
		// The length prefix is one unsigned byte, so each header string is 0 to 255 bytes. The
		// bytes are decoded with the platform default charset, as getBytes() uses when writing.
		byte partMimeTypeLengthByte = byteBuf.readByte();
		int partMimeTypeLength = UnsignedBytes.toInt(partMimeTypeLengthByte);
		byte[] tmp = new byte[partMimeTypeLength];
		byteBuf.readBytes(tmp);
		String partMimeType = new String(tmp);

		return partMimeType;
	}

	/**
	 * This method read a PartId from byteBuf
	 *
	 * @param byteBuf
	 * @return partId
	 */
	protected static String parsePartId(ByteBuf byteBuf) {
		byte partIdLengthByte = byteBuf.readByte();
		int partIdLength = UnsignedBytes.toInt(partIdLengthByte);
		String partId;
		// A zero length yields an empty string, never null; disposition and location follow the
		// same rule.
		if (partIdLength > 0) {
			byte[] tmp = new byte[partIdLength];
			byteBuf.readBytes(tmp);

			partId = new String(tmp);
		} else {
			partId = "";
		}

		return partId;
	}

	/**
	 * This method read a PartDisposition from byteBuf
	 *
	 * @param byteBuf
	 * @return partDisposition
	 */
	protected static String parsePartDisposition(ByteBuf byteBuf) {
		byte partDispositionLengthByte = byteBuf.readByte();
		int partDispositionLength = UnsignedBytes.toInt(partDispositionLengthByte);
		String partDisposition;
		if (partDispositionLength > 0) {
			byte[] tmp = new byte[partDispositionLength];
			byteBuf.readBytes(tmp);

			partDisposition = new String(tmp);
		} else {
			partDisposition = "";
		}

		return partDisposition;
	}

	/**
	 * This method read a PartLocation from byteBuf
	 *
	 * @param byteBuf
	 * @return partLocation
	 */
	protected static String parsePartLocation(ByteBuf byteBuf) {
		byte partLocationLengthByte = byteBuf.readByte();
		int partLocationLength = UnsignedBytes.toInt(partLocationLengthByte);
		String partLocation;
		if (partLocationLength > 0) {
			byte[] tmp = new byte[partLocationLength];
			byteBuf.readBytes(tmp);

			partLocation = new String(tmp);
		} else {
			partLocation = "";
		}

		return partLocation;
	}

	/**
	 * This method returns string content
	 */
	public abstract String getContent();

	/**
	 * This method returns file object
	 */
	public abstract File getFile();

	/**
	 * This method gets a part with String
	 */
	public static Part valueOf(String partMimeType, String content, String partId,
	                           String partDisposition, String partLocation) {
		return StringPart.valueOf(partMimeType, partId, partDisposition, partLocation, content);
	}

	/**
	 * This method gets a part with String.
	 * partId, partDisposition, partLocation are filled with empty String value.
	 */
	public static Part valueOf(String partMimeType, String content) {
		return StringPart.valueOf(partMimeType, "", "", "", content);
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPartDisposition() {
		return partDisposition;
	}

	public void setPartDisposition(String partDisposition) {
		this.partDisposition = partDisposition;
	}

	public String getPartLocation() {
		return partLocation;
	}

	public void setPartLocation(String partLocation) {
		this.partLocation = partLocation;
	}

	/**
	 * This method gets a part with Path.
	 */
	public static Part valueOf(String partMimeType, String partId, String partDisposition, String partLocation, Path path) {
		return FilePart.valueOf(partMimeType, partId, partDisposition, partLocation, path);
	}

	/**
	 * This method returns a part instance by bytes
	 */
	public static Part valueOf(ByteBuf byteBuf, String tempDir) {
		// common fields of string and file parts
		String partMimeType = parsePartMimeType(byteBuf);
		// Field order on the wire is mime type, id, disposition, location, then content, and it
		// must match writePartToBytebuf.
		String partId = parsePartId(byteBuf);
		String partDisposition = parsePartDisposition(byteBuf);
		String partLocation = parsePartLocation(byteBuf);

		Part protocolPart;
		if (partMimeType == null || partId == null || partDisposition == null || partLocation == null) {
			protocolPart = null;
		} else if (PartType.isTextType(partMimeType)) {
			protocolPart = StringPart.valueOf(byteBuf, partMimeType, partId, partDisposition, partLocation);
		} else {
			protocolPart = FilePart.valueOf(byteBuf, tempDir, partMimeType, partId, partDisposition, partLocation);
		}

		return protocolPart;
	}

	/**
	 * This method parses part's contents with given ByteBuf
	 *
	 * @param byteBuf
	 * @return true if more content remains to be read
	 * @throws PException
	 */
	public boolean parsePartMore(ByteBuf byteBuf) throws PException {
		// Continuation reads are supported only for file parts; a string part throws
		// NOT_SUPPRTED_OPERATION.
		if (this instanceof StringPart) {
			throw PException.buildException(PopcornMessageCode.NOT_SUPPRTED_OPERATION, "String Part does not support PARSE_PART_MORE");
		} else if (this instanceof FilePart) {
			return ((FilePart) this).parseFilePartContent(byteBuf);
		} else {
			throw PException.buildException(PopcornMessageCode.UNREACHABLE_CODE, "Unreachable code");
		}
	}

	/**
	 * This method writes an part to byteBuf
	 */
	public void writePartToBytebuf(ByteBuf byteBuf) {
		// A mime type is required because the reader uses it to choose between string and file
		// parsing.
		if (partMimeType == null || partMimeType.equals(""))
			throw PException.buildException(PopcornMessageCode.PART_MIME_TYPE_NOT_EXIST, "An part mime type must exist");

		// partMimeType
		byte[] tmp = {UnsignedInteger.toByte(partMimeType.getBytes().length)};
		// Each header string must fit in 255 bytes, because its byte length goes into a single
		// byte.
		byteBuf.writeBytes(tmp);
		byteBuf.writeBytes(partMimeType.getBytes());

		// partId
		if (StringUtils.defaultIfEmpty(partId, "").equals("")) {
			// Null and empty values are both written as length 0, which the reader turns back into
			// an empty string.
			byte[] lengthByte = {UnsignedInteger.toByte(0)};
			byteBuf.writeBytes(lengthByte);
		} else {
			byte[] lengthByte = {UnsignedInteger.toByte(partId.getBytes().length)};
			byteBuf.writeBytes(lengthByte);
			byteBuf.writeBytes(partId.getBytes());
		}

		// partDisposition
		if (StringUtils.defaultIfEmpty(partDisposition, "").equals("")) {
			byte[] lengthByte = {UnsignedInteger.toByte(0)};
			byteBuf.writeBytes(lengthByte);
		} else {
			byte[] lengthByte = {UnsignedInteger.toByte(partDisposition.getBytes().length)};
			byteBuf.writeBytes(lengthByte);
			byteBuf.writeBytes(partDisposition.getBytes());
		}

		// partLocation
		if (StringUtils.defaultIfEmpty(partLocation, "").equals("")) {
			byte[] lengthByte = {UnsignedInteger.toByte(0)};
			byteBuf.writeBytes(lengthByte);
		} else {
			byte[] lengthByte = {UnsignedInteger.toByte(partLocation.getBytes().length)};
			byteBuf.writeBytes(lengthByte);
			byteBuf.writeBytes(partLocation.getBytes());
		}

		// Any part that is not a StringPart is cast to FilePart, so these are the only two
		// subclasses this method handles.
		if (this instanceof StringPart) {
			((StringPart) this).writeStringPartToBytebuf(byteBuf);
		} else {
			((FilePart) this).writeFilePartToBytebuf(byteBuf);
		}
	}

	/**
	 * Only file parts are moved and given a public URL, using the publisher's public root
	 * directory; string parts are left as they are.
	 */
	public static void handlePart(UrlPublisher publisher, List<Part> partList) {
		for (int i = 0; i < partList.size(); i++) {
			Part part = partList.get(i);
			if (part instanceof FilePart) {
				part.handlePart(publisher, publisher.getPublicRootDirPath());
			}
		}
	}

	public abstract void handlePart(UrlPublisher publisher, String publicDir);

	/**
	 * This method copies Parts into memory
	 */
	public Part deepCopy() {
		// Like writePartToBytebuf, anything that is not a StringPart is cast to FilePart.
		return this instanceof StringPart ? ((StringPart) this).deepCopy() : ((FilePart) this).deepCopy();
	}
}
