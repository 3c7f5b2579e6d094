/*
 * Exposes a DRM-managed asset, looked up by id through a DrmAssetManager, as a RandomAccessAsset
 * by delegating to a DrmAssetNative handle created from it. The MIME type comes from the native
 * handle, and the constructor seeks to offset 0 before returning. read goes through a temporary
 * array and copies the result into the caller's buffer. Invalid-parameter errors from the native
 * side become the interface's exceptions, and close terminates the native handle.
 */
package com.daldavo.asset;

import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.log.Logger;
import com.daldavo.zalravan.drm.DrmAsset;
import com.daldavo.zalravan.drm.DrmAssetManager;
import com.daldavo.zalravan.drm.DrmAssetNative;

public class RandomAccessLocalDrmAsset implements RandomAccessAsset {

	private static final Logger LOG = Logger.getInstance();
	
	private DrmAssetManager mDrmAssetManager;
	private DrmAssetNative mDrmAssetNative;
	private DrmAsset mDrmAsset;
	
	private String mName;
	private String mMimeType;
	
	public RandomAccessLocalDrmAsset(String name, String id, DrmAssetManager assetManager) throws PrepareFailedException {
		LOG.D("Enter RandomAccessLocalAsset().");
		
		mDrmAssetManager = assetManager;
		mDrmAsset = mDrmAssetManager.getDrmAsset(id);
		mDrmAssetNative = mDrmAsset.newDrmAssetNative();
		
		String path = mDrmAsset.getContentPath();
		// Keeps only the text after the last slash, so "dir/a.ts" gives "a.ts"; a path without a
		// slash is used whole.
		int nameIndex = path.lastIndexOf("/");
		if(nameIndex != -1) {
			mName = path.substring(nameIndex + 1);
		} else {
			mName = path;
		}
		mMimeType = mDrmAssetNative.getContentType();
		
		prepare(0);
	}
	
	private void prepare(long offset) throws PrepareFailedException {
		LOG.D("Enter prepare()");
		try {
			mDrmAssetNative.seek(offset);
		} catch (DaldavoInvalidParameterException e) {
			throw new PrepareFailedException("RandomAccessLocalTsAsset::prepare():DaldavoInvalidParameterException was occurred in prepare().");
		}
	}

	@Override
	public void close() {
		LOG.D("Enter close()");
		
		mDrmAssetNative.terminate();
	}

	@Override
	public String getMimeType() {
		LOG.D("getMimeType() - MIME type: " + mMimeType);
		return mMimeType;
	}

	@Override
	public long length() throws GetLengthErrorException {
		LOG.D("length()");
		return mDrmAssetNative.length();
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws ReadErrorException {
		int readSize;
		
		// A fresh array of len bytes is made per call because the native read fills from index 0;
		// the bytes are then copied into buf starting at offset.
		byte[] nativeBuffer = new byte[len];
		
		try {
			readSize = mDrmAssetNative.read(nativeBuffer, nativeBuffer.length);
		} catch (DaldavoInvalidParameterException e) {
			throw new ReadErrorException(e);
		}
		
		// A zero or negative count copies nothing and is returned unchanged to the caller.
		if (readSize > 0) {
			System.arraycopy(nativeBuffer, 0, buf, offset, readSize);
		}
		
		return readSize;
	}

	@Override
	public void seek(long offset) throws PrepareFailedException {
		LOG.D("Enter seek(" + offset + ")");
		
		try {
			mDrmAssetNative.seek(offset);
		} catch (DaldavoInvalidParameterException e) {
			throw new PrepareFailedException("RandomAccessLocalTsAsset::seek():DaldavoInvalidParameterException was occurred in prepare().");
		}
	}
}
