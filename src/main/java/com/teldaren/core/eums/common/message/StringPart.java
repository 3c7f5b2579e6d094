/*
 * Wraps a text body as a message part and moves it to and from a Netty ByteBuf as a 4-byte length
 * followed by the content bytes. Instances come from either valueOf factory, which fills the
 * inherited mime type, id, disposition and location and then the content. setContent and
 * writeStringPartToBytebuf both replace null or empty content with "", so a written part always
 * carries at least its length field. A text part has no backing file and nothing to publish.
 */
package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.common.url.UrlPublisher;
import com.teldaren.core.eums.utils.StringUtils;

import io.netty.buffer.ByteBuf;

import java.io.File;

public class StringPart extends Part {

	// -----------------------------------------------------------------
	// * Member variables
	// -----------------------------------------------------------------
	private String content;

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Null or empty input becomes "", so getContent and the writer never see null after this
		// setter.
		this.content = StringUtils.defaultIfEmpty(content, "");
	}

	// -----------------------------------------------------------------
	// * Parsing bytebuf
	// -----------------------------------------------------------------
	private static String parseTextPartContent(ByteBuf buf) {
		// The 4-byte length is read first, and must lie between 0 and what is left in the buffer
		// before any array is allocated; for example, a length of 20 with 12 readable bytes throws
		// here.
		int partContentLength = buf.readInt();
		if (partContentLength < 0 || partContentLength > buf.readableBytes()) {
			throw new IndexOutOfBoundsException("Invalid part content length: " + partContentLength + " (readable bytes: " + buf.readableBytes() + ")");
		}
		byte[] tmp = new byte[partContentLength];
		buf.readBytes(tmp);

		// Decodes with the platform default charset, so both ends must agree on it.
		String content = new String(tmp);
		return content;
	}

	// -----------------------------------------------------------------
	// * CREATING
	// -----------------------------------------------------------------
	public static Part valueOf(String partMimeType, String partId, String partDisposition, String partLocation, String content) {
		StringPart part = new StringPart();
		part.setPartMimeType(partMimeType);
		part.setPartId(partId);
		part.setPartDisposition(partDisposition);
		part.setPartLocation(partLocation);
		part.setContent(content);

		return part;
	}

	// -----------------------------------------------------------------
	// * PARSING
	// -----------------------------------------------------------------

	public static Part valueOf(ByteBuf buf, String partMimeType, String partId, String partDisposition, String partLocation) {
		String content = parseTextPartContent(buf);
		// Reads the content before building the part, so the buffer is advanced past it even if
		// later setters fail.
		if (content == null) {
			return null;
		}

		StringPart part = new StringPart();
		part.setPartMimeType(partMimeType);
		part.setPartId(partId);
		part.setPartDisposition(partDisposition);
		part.setPartLocation(partLocation);
		part.setContent(content);

		return part;
	}

	// -----------------------------------------------------------------
	// * WRITING
	// -----------------------------------------------------------------

	public void writeStringPartToBytebuf(ByteBuf buf) {
		// Writes the byte length, not the character count, then the bytes; content "abc" adds 4 +
		// 3 = 7 bytes to the buffer.
		content = StringUtils.defaultIfEmpty(content, "");
		buf.writeInt(content.getBytes().length);
		buf.writeBytes(content.getBytes());
	}

	@Override
	public File getFile() {
		// Callers that size parts by file length get null here and count no file bytes.
		return null;
	}

	@Override
	public void handlePart(UrlPublisher publisher, String path) {
	}

	@Override
	public Part deepCopy() {
		// Copies through the creating factory, so the copy's content is re-checked for empty.
		return valueOf(partMimeType, partId, partDisposition, partLocation, content);
	}

}
