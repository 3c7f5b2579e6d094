/*
 * Moves message data between the wire-level PlatformMessage and the TMessage used by the rest of
 * the server. The parse methods copy service and status from the PlatformMessage, decode its raw
 * content with BJsonParser into the TMessage's request or response, and carry the payload list
 * across unchanged. The convert methods go the other way. They encode request or response content
 * to bytes with BJsonConverter, then build a PlatformMessage either through valueOf with a
 * caller-given version or through the version-1 factory. All methods are static and keep no state.
 */
package com.teldaren.core.eums.protocol.popcorn.codec.helper;

import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.common.message.TResponse;
import com.teldaren.core.eums.protocol.popcorn.codec.bjson.BJsonConverter;
import com.teldaren.core.eums.protocol.popcorn.codec.bjson.BJsonParser;

import java.util.concurrent.ExecutionException;

public class PopcornMessageCodecHelper {
	public static void parseResponseContentAndPayloadList(PlatformMessage plattformMessge, TMessage netMessage) 
			throws InterruptedException, ExecutionException {
		// Service and status are set before the content is parsed, so if parsing throws, the
		// TMessage already holds them while its response content has not been replaced.
		netMessage.setService(plattformMessge.getService());
		netMessage.setPlatformStatus(plattformMessge.getStatus());
		
		BJsonParser bp = BJsonParser.valueof();
		netMessage.getTcpResponse().setContent(bp.parse(plattformMessge.getContent()));
		netMessage.getTcpResponse().setPayloadList(plattformMessge.getPayloadList());		
	}

	public static void parseRequestContentAndPayloadList(PlatformMessage plattformMessge, TMessage msg) 
			throws InterruptedException, ExecutionException {
		msg.setService(plattformMessge.getService());
		msg.setPlatformStatus(plattformMessge.getStatus());
		
		BJsonParser bp = BJsonParser.valueof();
		msg.getTcpRequest().setContent(bp.parse(plattformMessge.getContent()));
		msg.getTcpRequest().setPayloadList(plattformMessge.getPayloadList());		
	}

	public static PlatformMessage convertRequestContentAndPayloadList(TMessage msg, int version) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(msg.getTcpRequest().getContent());
		// The request path has no platform status to send, so the status is written as 0, and the
		// payload list comes from the TMessage's request side.
		return PlatformMessage.valueOf(plainContents, msg.getReqPayloadList(), version, (short)0, msg.getService());
	}
	
	public static PlatformMessage convertRequestContentAndPayloadListAsVersion1(TMessage msg) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(msg.getTcpRequest().getContent());
		return PlatformMessage.createPlatformMessageAsVersion1(plainContents, msg.getReqPayloadList(), (short)0, msg.getService());
	}	
	
	public static PlatformMessage convertResponseContentAndPayloadList(TMessage msg, int version) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(msg.getTcpResponse().getContent());		
		// Unlike the request path, the status stored on the TMessage is passed through.
		return PlatformMessage.valueOf(plainContents, msg.getResPayloadList(), version, msg.getPlatformStatus(), msg.getService());
	}	

	public static PlatformMessage convertResponseContentAndPayloadListAsVersion1(TMessage msg, int version) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(msg.getTcpResponse().getContent());		
		return PlatformMessage.createPlatformMessageAsVersion1(plainContents, msg.getResPayloadList(), msg.getPlatformStatus(), msg.getService());
	}

	/**
	 * Takes service, status and response separately, for callers holding a bare TResponse rather
	 * than a whole TMessage.
	 */
	public static PlatformMessage convertResponseContentAndPayloadList(String service, int version, short status, TResponse tcpRes) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(tcpRes.getContent());		
		return PlatformMessage.valueOf(plainContents, tcpRes.getPayloadList(), version, status, service);
	}	

	public static PlatformMessage convertResponseContentAndPayloadListAsVersion1(String service, short status, TResponse tcpRes) {
		BJsonConverter converter = BJsonConverter.valueof();
		byte[] plainContents = converter.convert(tcpRes.getContent());		
		return PlatformMessage.createPlatformMessageAsVersion1(plainContents, tcpRes.getPayloadList(), status, service);
	}
	
}
