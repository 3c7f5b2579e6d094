/*
 * Creates a TProtocol for a given ByteBuf; factories are Serializable.
 */
package com.teldaren.core.eums.protocol.popcorn.thrift;

import io.netty.buffer.ByteBuf;

import java.io.Serializable;

public interface TProtocolFactory extends Serializable {

	TProtocol getProtocol(ByteBuf trans);
}
