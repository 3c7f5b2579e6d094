/*
 * Abstract base for value codecs bound to a Netty ByteBuf. It holds the buffer that subclasses
 * read from and write to, and declares one read and one write for each primitive type.
 * setTransport swaps the buffer, so one instance can serve several buffers in turn. Because the
 * no-argument constructor is private, subclasses must use the buffer-taking one.
 */
package com.teldaren.core.eums.protocol.popcorn.thrift;

import com.teldaren.core.eums.exception.PException;

import io.netty.buffer.ByteBuf;

import java.nio.ByteBuffer;

public abstract class TProtocol {
	protected ByteBuf bytebuf;

	private TProtocol() {
	}

	protected TProtocol(ByteBuf bytebuf) {
		this.bytebuf = bytebuf;
	}

	public ByteBuf getTransport() {
		return bytebuf;
	}
	
	public void setTransport(ByteBuf bytebuf) {
		this.bytebuf = bytebuf;
	}

	/**
	 * Does nothing here, and TCompactProtocol's override does nothing either.
	 */
	public void reset() {
	}

	public abstract void writeBool(boolean b) throws PException;


	public abstract byte readByte() throws PException;

	public abstract short readI16() throws PException;

	public abstract int readI32() throws PException;

	public abstract long readI64() throws PException;

	public abstract double readDouble() throws PException;

	public abstract String readString() throws PException;

	public abstract ByteBuf readBinary() throws PException;

	public abstract boolean readBool() throws PException;

	public abstract void writeByte(byte b) throws PException;

	public abstract void writeI16(short i16) throws PException;

	public abstract void writeI32(int i32) throws PException;

	public abstract void writeI64(long i64) throws PException;

	public abstract void writeDouble(double dub) throws PException;

	public abstract void writeString(String str) throws PException;

	public abstract void writeBinary(ByteBuffer bin) throws PException;
}
