package com.daldavo.zalravan.drm;

import com.daldavo.etc.RandomStringGenerator;

/**
 * Plain record of one registered asset. Native resources are opened only through
 * newDrmAssetNative.
 */
public class DrmAsset {
	private String mContentPath = null;
	private String mDrmAssetIdentifier = null;
	private OnDrmAgentErrorListener mErrorListener = null;
	private String mHttpHostAddress = null;

	public DrmAsset(String drmAssetIdentifier, String contentPath, String hostAddress, int port, OnDrmAgentErrorListener errorListener) {
		mDrmAssetIdentifier = drmAssetIdentifier;
		mContentPath = contentPath;
		mHttpHostAddress = "http://" + hostAddress + ":" + port;
		mErrorListener = errorListener;
	}
	
	public String getContentPath() {
		return mContentPath;
	}
	
	public String getDrmAssetIdentifier() {
		return mDrmAssetIdentifier;
	}

	public String getHttpHostAddress() {
		return mHttpHostAddress;
	}
	
	public OnDrmAgentErrorListener getOnDrmAgentErrorListener() {
		return mErrorListener;
	}
	
	public String getPlaybackUrl() {
		String fileName = RandomStringGenerator.generate(10) + ".dcf";
		return mHttpHostAddress + "/" + fileName + "?asset=" + mDrmAssetIdentifier;
	}
	
	/**
	 * Each call opens the content again through DrmOpen. DrmAssetNative.terminate closes it.
	 */
	public DrmAssetNative newDrmAssetNative() {
		return new DrmAssetNative(mDrmAssetIdentifier, mContentPath, mHttpHostAddress, mErrorListener);
	}
}
