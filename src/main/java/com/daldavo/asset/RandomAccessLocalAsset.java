/*
 * Serves a local file as a RandomAccessAsset by wrapping a read-only RandomAccessFile, with the
 * MIME type taken from the path's extension at construction. The constructor opens the file and
 * positions it at offset 0 through the same private prepare step that seek uses. Each IOException
 * is rethrown as the interface's own checked exception. close releases the file and nulls the
 * field, so a second close does nothing; other methods must not be called after close.
 */
package com.daldavo.asset;

import com.daldavo.exception.DaldavoFileNotFoundException;
import com.daldavo.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessLocalAsset implements RandomAccessAsset {

	private static final Logger LOG = Logger.getInstance();
	
	private String mMimeType;
	private RandomAccessFile mRandomAccessFile;
	
	public RandomAccessLocalAsset(String path) throws PrepareFailedException, DaldavoFileNotFoundException {
		LOG.D("Enter RandomAccessLocalAsset().");
		
		mMimeType = MimeType.getMimeType(path);
		
		try {
			// Mode "r" opens the file read-only; a missing or unreadable file raises
			// FileNotFoundException, which is rethrown as the project's own exception carrying its
			// text.
			mRandomAccessFile = new RandomAccessFile(new File(path), "r");
		} catch (FileNotFoundException e) {
			throw new DaldavoFileNotFoundException(e.toString());
		}
		
		prepare(0);
	}
	
	private void prepare(long offset) throws PrepareFailedException {
		LOG.D("Enter prepare()");
		try {
			mRandomAccessFile.seek(offset);
		} catch (IOException e) {
			throw new PrepareFailedException(e);
		}
	}

	@Override
	public void close() {
		LOG.D("Enter close()");
		
		if(mRandomAccessFile != null) {
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRandomAccessFile = null;
		}
	}

	@Override
	public String getMimeType() {
		return mMimeType;
	}

	@Override
	public long length() throws GetLengthErrorException {
		LOG.D("Enter length()");
		try {
			return mRandomAccessFile.length();
		} catch (IOException e) {
			throw new GetLengthErrorException(e);
		}
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws ReadErrorException {		
		try {
			// Returns the count actually read, which may be less than len, or -1 at end of file,
			// as RandomAccessFile.read does.
			return mRandomAccessFile.read(buf, offset, len);
		} catch (IOException e) {
			throw new ReadErrorException(e);
		}
	}

	@Override
	public void seek(long offset) throws PrepareFailedException {
		LOG.D("Enter seek(" + offset + ")");
		prepare(offset);
	}
}
