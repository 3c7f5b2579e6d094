/*
 * Reads and writes single values in a compact binary form on the ByteBuf held by TProtocol.
 * Integers are zigzag-mapped, then written as base-128 varints, lowest 7 bits first. Doubles are 8
 * little-endian bytes, strings and binaries are a varint length followed by the raw bytes, and a
 * boolean is one byte. No type tags are written, so values must be read back in the same order and
 * types they were written. Length-prefixed reads are checked against the readable bytes and an
 * optional cap.
 */
package com.teldaren.core.eums.protocol.popcorn.thrift;

import com.teldaren.core.eums.common.bytebuf.ByteBufUtils;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.protocol.popcorn.exception.PProtocolException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class TCompactProtocol extends TProtocol {
	/**
	 * Compact type codes, all within the low four bits that getTType reads; writeBool also uses
	 * the two boolean codes as its value byte.
	 */
	private static class Types {
		public static final byte BOOLEAN_TRUE = 0x01;
		public static final byte BOOLEAN_FALSE = 0x02;
		public static final byte BYTE = 0x03;
		public static final byte I16 = 0x04;
		public static final byte I32 = 0x05;
		public static final byte I64 = 0x06;
		public static final byte DOUBLE = 0x07;
		public static final byte BINARY = 0x08;
		public static final byte LIST = 0x09;
		public static final byte SET = 0x0A;
		public static final byte MAP = 0x0B;
		public static final byte STRUCT = 0x0C;
	}

	/**
	 * Indexed by TType code: 16 slots cover codes 0 to 15, so ENUM (16) has no slot, and BOOL maps
	 * to the true code.
	 */
	private static final byte[] ttypeToCompactType = new byte[16];

	static {
		ttypeToCompactType[TType.STOP] = TType.STOP;
		ttypeToCompactType[TType.BOOL] = Types.BOOLEAN_TRUE;
		ttypeToCompactType[TType.BYTE] = Types.BYTE;
		ttypeToCompactType[TType.I16] = Types.I16;
		ttypeToCompactType[TType.I32] = Types.I32;
		ttypeToCompactType[TType.I64] = Types.I64;
		ttypeToCompactType[TType.DOUBLE] = Types.DOUBLE;
		ttypeToCompactType[TType.STRING] = Types.BINARY;
		ttypeToCompactType[TType.LIST] = Types.LIST;
		ttypeToCompactType[TType.SET] = Types.SET;
		ttypeToCompactType[TType.MAP] = Types.MAP;
		ttypeToCompactType[TType.STRUCT] = Types.STRUCT;
	}

	/**
	 * Scratch space for one varint32, at most 5 bytes (32 bits in 7-bit groups); each write reuses
	 * it, as it does varint64out with its 10 bytes.
	 */
	byte[] i32buf = new byte[5];

	byte[] varint64out = new byte[10];

	private byte[] byteDirectBuffer = new byte[1];

	byte[] byteRawBuf = new byte[1];

	/**
	 * Cap on the string and binary lengths that reads accept; -1, which the one-argument
	 * constructor passes, means no cap.
	 */
	private final long maxNetworkBytes_;

	public TCompactProtocol(ByteBuf bytebuf, long maxNetworkBytes) {
		super(bytebuf);
		maxNetworkBytes_ = maxNetworkBytes;
	}

	public TCompactProtocol(ByteBuf bytebuf) {
		this(bytebuf, -1);
	}

	@Override
	public void reset() {
	}


	@Override
	public void writeBool(boolean b) throws PException {
			// True is written as 0x01 and false as 0x02, one byte either way.
			writeByteDirect(b ? Types.BOOLEAN_TRUE : Types.BOOLEAN_FALSE);
	}

	@Override
	public void writeByte(byte b) throws PException {
		writeByteDirect(b);
	}

	@Override
	public void writeI16(short i16) throws PException {
		// The short is widened to int first, so an i16 encodes exactly like the same i32 and
		// readI16 only has to narrow the result.
		writeVarint32(intToZigZag(i16));
	}

	@Override
	public void writeI32(int i32) throws PException {
		writeVarint32(intToZigZag(i32));
	}

	@Override
	public void writeI64(long i64) throws PException {
		writeVarint64(longToZigzag(i64));
	}

	@Override
	public void writeDouble(double dub) throws PException {
		byte[] data = new byte[8] ;
		fixedLongToBytes(Double.doubleToLongBits(dub), data, 0);
		bytebuf.writeBytes(data);
	}

	@Override
	public void writeString(String str) throws PException {
		try {
			// The length prefix counts UTF-8 bytes, not chars: "é" is one char but gets a length
			// of 2.
			final byte[] bytes = str.getBytes("UTF-8");
			writeBinary(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			throw PException.buildException("UTF-8 not supported!");
		}
	}

	@Override
	public void writeBinary(ByteBuffer bin) throws PException {
		// Only the bytes from position to limit are sent, taken straight from the backing array
		// with arrayOffset added. The ByteBuffer's position is left unmoved, and array() throws
		// for buffers without an accessible array.
		int length = bin.limit() - bin.position();
		writeBinary(bin.array(), bin.position() + bin.arrayOffset(), length);
	}

	public void writeBinary(ByteBuf src) throws PException {
		// Netty copies all of src's readable bytes and advances src's reader index.
		writeVarint32(src.readableBytes());
		bytebuf.writeBytes(src);
	}

	private void writeBinary(byte[] buf, int offset, int length)
			throws PException {
		writeVarint32(length);
		bytebuf.writeBytes(buf, offset, length);
	}



	/**
	 * A set high bit marks that more bytes follow. The unsigned shift lets the loop end for
	 * negative n too, after 5 bytes. Example: 300 (0x12C) is written as 0xAC, then 0x02.
	 */
	private void writeVarint32(int n) throws PException {
		int idx = 0;
		while (true) {
			if ((n & ~0x7F) == 0) {
				i32buf[idx++] = (byte) n;
				break;
			} else {
				i32buf[idx++] = (byte) ((n & 0x7F) | 0x80);
				n >>>= 7;
			}
		}
		bytebuf.writeBytes(i32buf, 0, idx);
	}

	private void writeVarint64(long n) throws PException {
		int idx = 0;
		while (true) {
			if ((n & ~0x7FL) == 0) {
				varint64out[idx++] = (byte) n;
				break;
			} else {
				varint64out[idx++] = ((byte) ((n & 0x7F) | 0x80));
				n >>>= 7;
			}
		}
		bytebuf.writeBytes(varint64out, 0, idx);
	}

	/**
	 * Zigzag maps 0 to 0, -1 to 1, 1 to 2 and -2 to 3, so small values of either sign give short
	 * varints; the arithmetic shift spreads the sign bit across every bit before the XOR.
	 */
	private long longToZigzag(long l) {
		return (l << 1) ^ (l >> 63);
	}

	private int intToZigZag(int n) {
		return (n << 1) ^ (n >> 31);
	}

	private void fixedLongToBytes(long n, byte[] buf, int off) {
		buf[off + 0] = (byte) (n & 0xFF);
		buf[off + 1] = (byte) ((n >> 8) & 0xFF);
		buf[off + 2] = (byte) ((n >> 16) & 0xFF);
		buf[off + 3] = (byte) ((n >> 24) & 0xFF);
		buf[off + 4] = (byte) ((n >> 32) & 0xFF);
		buf[off + 5] = (byte) ((n >> 40) & 0xFF);
		buf[off + 6] = (byte) ((n >> 48) & 0xFF);
		buf[off + 7] = (byte) ((n >> 56) & 0xFF);
	}

	private void writeByteDirect(byte b) throws PException {
		byteDirectBuffer[0] = b;
		bytebuf.writeBytes(byteDirectBuffer);
	}

	private void writeByteDirect(int n) throws PException {
		writeByteDirect((byte) n);
	}


	@Override
	public boolean readBool() throws PException {
		return readByte() == Types.BOOLEAN_TRUE;
	}


	@Override
	public byte readByte() throws PException {
		// Throws a PException when nothing is left, which also ends the byte-by-byte varint loops
		// on truncated input.
		if (ByteBufUtils.acttualReadableBytes(bytebuf) <= 0) {
			throw PException.buildException("Buffer doesn't have enough bytes to read");
		}
		
		byte b = bytebuf.readByte();
		return b;
	}

	@Override
	public short readI16() throws PException {
		return (short) zigzagToInt(readVarint32());
	}

	@Override
	public int readI32() throws PException {
		return zigzagToInt(readVarint32());
	}

	@Override
	public long readI64() throws PException {
		return zigzagToLong(readVarint64());
	}

	@Override
	public double readDouble() throws PException {
		byte[] longBits = new byte[8];
		bytebuf.readBytes(longBits);
		return Double.longBitsToDouble(bytesToLong(longBits));
	}

	@Override
	public String readString() throws PException {
		int length = readVarint32();
		// A bad length prefix fails here, before any array is allocated.
		checkReadLength(length);
		String res = null;
		if (length == 0) {
			res = "";
		} else {
			try {
				if(ByteBufUtils.acttualReadableBytes(bytebuf) >= length ) {
					byte[] buf = new byte[length];
					bytebuf.readBytes(buf);
					res = new String(buf, "UTF-8");
				} else {
					res = new String(readBinary(length), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				throw PException.buildException("UTF-8 not supported!");
			}
		}
		return res;
	}

	@Override
	public ByteBuf readBinary() throws PException {
		int length = readVarint32();
		checkReadLength(length);
		// Returns a copy in a new unpooled buffer, so later changes to the transport buffer don't
		// affect it; a zero length gives an empty buffer.
		if (length == 0) {
			return Unpooled.buffer().writeBytes(new byte[0]);
		} else {
			byte[] tmp = new byte[length];
			bytebuf.readBytes(tmp);
			return Unpooled.buffer().writeBytes(tmp);
		}
	}

	private byte[] readBinary(int length) throws PException {
		byte[] res = null;
		if (length == 0) {
			res = new byte[0];
		} else {
			res = new byte[length];
			bytebuf.readBytes(res);
		}
		return res;
	}

	/**
	 * Checks in this order: negative lengths (a varint whose fifth byte sets bit 31 decodes to
	 * one), then lengths over maxNetworkBytes_ unless the cap is -1, then lengths beyond the
	 * readable bytes.
	 */
	private void checkReadLength(int length) throws PProtocolException {
		if (length < 0) {
			throw PProtocolException.buildException("Negative length: "+ length);
		}
		if (maxNetworkBytes_ != -1 && length > maxNetworkBytes_) {
			throw PProtocolException.buildException("Length exceeded max allowed: "+ length);
		}
		if (length > ByteBufUtils.acttualReadableBytes(bytebuf)) {
			throw PProtocolException.buildException("Buffer doesn't have enough bytes to read: "+ length);
		}
	}



	/**
	 * Each 7-bit group is ORed in at the next shift; a continuation bit on the fifth byte pushes
	 * shift past 28 and throws. Example: 0xAC 0x02 gives 44 | 2 << 7 = 300.
	 */
	private int readVarint32() throws PException {
		int result = 0;
		int shift = 0;
		// With at least 5 readable bytes, a valid varint32 is fully present. It is decoded in
		// place from readerIndex, and the index moves once at the end.
		if (ByteBufUtils.acttualReadableBytes(bytebuf) >= 5) {
			// enough bytes available: decode in place, whatever buffer backs them
			int pos = bytebuf.readerIndex();
			int off = 0;
			while (true) {
				byte b = bytebuf.getByte(pos + off);
				result |= (b & 0x7f) << shift;
				if ((b & 0x80) != 0x80)
					break;
				shift += 7;
				if (shift > 28) {
					throw PProtocolException.buildException("Variable length int32 too long");
				}
				off++;
			}
			// getByte does not move readerIndex, so the index is moved here to just past the last
			// byte, which sits at offset off.
			bytebuf.readerIndex(pos + off + 1);
		} else {
			while (true) {
				byte b = readByte();
				result |= (b & 0x7f) << shift;
				if ((b & 0x80) != 0x80)
					break;
				shift += 7;
				if (shift > 28) {
					throw PProtocolException.buildException("Variable length int32 too long");
				}
			}
		}
		return result;
	}

	/**
	 * Decodes like readVarint32 but over up to 10 bytes. The cast to long before shifting matters,
	 * since Java masks an int shift count to 5 bits.
	 */
	private long readVarint64() throws PException {
		int shift = 0;
		long result = 0;
		// With at least 10 readable bytes, a valid varint64 is fully present, so it is decoded
		// in place.
		if (ByteBufUtils.acttualReadableBytes(bytebuf) >= 10) {
			// enough bytes available: decode in place, whatever buffer backs them
			int pos = bytebuf.readerIndex();
			int off = 0;
			while (true) {
				byte b = bytebuf.getByte(pos + off);
				result |= (long) (b & 0x7f) << shift;
				if ((b & 0x80) != 0x80)
					break;
				shift += 7;
				if (shift > 63) {
					throw PProtocolException.buildException("Variable length int64 too long");
				}
				off++;
			}
			bytebuf.readerIndex(pos + off + 1);
		} else {
			while (true) {
				byte b = readByte();
				result |= (long) (b & 0x7f) << shift;
				if ((b & 0x80) != 0x80)
					break;
				shift += 7;
				if (shift > 63) {
					throw PProtocolException.buildException("Variable length int64 too long");
				}
			}
		}
		return result;
	}

	/**
	 * -(n & 1) is all ones for odd n, which restores the sign: 3 gives 1 ^ -1 = -2.
	 */
	private int zigzagToInt(int n) {
		return (n >>> 1) ^ (-(n & 1));
	}

	private long zigzagToLong(long n) {
		return (n >>> 1) ^ (-(n & 1));
	}

	private long bytesToLong(byte[] bytes) {
		return ((bytes[7] & 0xffl) << 56) | ((bytes[6] & 0xffl) << 48)
				| ((bytes[5] & 0xffl) << 40) | ((bytes[4] & 0xffl) << 32)
				| ((bytes[3] & 0xffl) << 24) | ((bytes[2] & 0xffl) << 16)
				| ((bytes[1] & 0xffl) << 8) | ((bytes[0] & 0xffl));
	}

	private boolean isBoolType(byte b) {
		int lowerNibble = b & 0x0f;
		return lowerNibble == Types.BOOLEAN_TRUE || lowerNibble == Types.BOOLEAN_FALSE;
	}

	/**
	 * Reads only the low four bits, so 0x15 gives I32. Both boolean codes give BOOL, and any other
	 * nibble throws PProtocolException.
	 */
	public byte getTType(byte type) throws PProtocolException {
		byte returnedByte = (byte) (type & 0x0f);
		switch (returnedByte) {
		case TType.STOP:
			return TType.STOP;
		case Types.BOOLEAN_FALSE:
		case Types.BOOLEAN_TRUE:
			return TType.BOOL;
		case Types.BYTE:
			return TType.BYTE;
		case Types.I16:
			return TType.I16;
		case Types.I32:
			return TType.I32;
		case Types.I64:
			return TType.I64;
		case Types.DOUBLE:
			return TType.DOUBLE;
		case Types.BINARY:
			return TType.STRING;
		case Types.LIST:
			return TType.LIST;
		case Types.SET:
			return TType.SET;
		case Types.MAP:
			return TType.MAP;
		case Types.STRUCT:
			return TType.STRUCT;
		default:
			throw PProtocolException.buildException(
					"don't know what type: " + (type & 0x0f));
		}
	}

	private byte getCompactType(byte ttype) {
		return ttypeToCompactType[ttype];
	}



}
