/*
 * Contract for a seekable, readable byte source that also reports its MIME type and total length.
 */
package com.daldavo.asset;

public interface RandomAccessAsset {

	void close();
	String getMimeType();
	long length() throws GetLengthErrorException;
	int read(byte[] buf, int offset, int len) throws ReadErrorException;
	void seek(long offset) throws PrepareFailedException;
	
}
