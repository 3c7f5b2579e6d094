/*
 * Defines the byte widths for one version of the wire protocol. Parsers ask the required* methods
 * how many bytes a field needs before reading it. Writers ask the cal* methods for the total size
 * of content, payloads and parts before encoding them.
 */
package com.teldaren.core.eums.common.protocol;

import com.teldaren.core.eums.common.message.Part;
import com.teldaren.core.eums.common.message.Payload;

import java.util.List;

public interface ProtocolVersion {

	int getPlatformHeaderLength();
	
	// -----------------------------------------------------------------------------------------------------------
	// * Parsing
	// -----------------------------------------------------------------------------------------------------------
	int requiredPlatformHeaderLengthExceptVersionToParse();
	
	/**
	 * Each method returns a fixed byte count that a reader can compare with the readable bytes.
	 */
	int requiredServiceByteLengthToParse();
	
	int requiredContentLengthToParse();
	
	int requiredPayloadCountByteLengthToParse();
	
	int requiredPayloadMessageIdExistenceFlagToParse();
	
	int requiredPayloadByteWithMessagIdToParse();
	
	int requiredPayloadByteWithoutMessageIdToParse();
	
	int requiredPartByteToParse();
	
	int requiredPlatformHeaderLengthToParse() ;
	
	// -----------------------------------------------------------------------------------------------------------
	// * Writing
	// -----------------------------------------------------------------------------------------------------------
	int calPartByte(Part part);	

	/**
	 * Sizes nest: a payload list adds up its payloads, and each payload adds up its part list.
	 */
	int calPartListByte(List<Part> partList);

	int calPayloadByte(Payload payload);

	int calPayloadListByte(List<Payload> payloadList);

	int calContentLength(byte[] content);
	
}
