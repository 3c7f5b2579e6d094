/*
 * Java side of one native content handle. The constructor opens the file natively, and the read,
 * seek, length, type, expiry and metadata methods each forward to a native call. Terminate closes
 * the handle. The static isDcfFile check needs no open handle.
 */
package com.daldavo.zalravan.drm;

import com.daldavo.exception.DaldavoInvalidParameterException;

import java.io.UnsupportedEncodingException;

public class DrmAssetNative {
	/**
	 * Field initializers run before the constructor body, so this buffer is already sized by the
	 * native library when DrmOpen runs.
	 */
	private final byte[] mNativeDcfHandle = new byte[DrmGetDcfHandleSize()];
	private String mContentPath = null;
	private String mDrmAssetIdentifier = null;
	private OnDrmAgentErrorListener mErrorListener = null;
	private String mHttpHostAddress = null;
	private int mDrmTime;
	private String mClientId = null;
	
	private native int DrmOpen(String inputPathName);
	private native int DrmGetDcfHandleSize();
	private native String DrmGetContentType();
	private native long DrmGetOriginalDataLength();
	private native byte[] DrmGetMetadata(String attribute);
	private native String DrmGetMetadataCharacterEncodingType();
	private native int DrmRead(byte[] buffer, int bytesToRead);
	private native int DrmSeek(long offset);
	private native int DrmIsValid();
	private native String DrmGetExpiryData();
	private native void DrmClose();
	private native static boolean DrmIsDcfFile(String dcfInputPathName);
	
	public DrmAssetNative(String drmAssetIdentifier, String path, String host, OnDrmAgentErrorListener errorListener) {
		mDrmAssetIdentifier = drmAssetIdentifier;
		mContentPath = path;
		mHttpHostAddress = host;
		mErrorListener = errorListener;
		
		// The native open result is not checked here, so a failed open shows up only in later
		// calls.
		DrmOpen(mContentPath);
	}
	
	public static boolean isDcfFile(String dcfInputPathName) throws DaldavoInvalidParameterException {
		if (dcfInputPathName == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		return DrmIsDcfFile(dcfInputPathName);
	}
	
	public String getContentPath() {
		return mContentPath;
	}
	
	public String getContentType() {
		return DrmGetContentType();
	}
	
	public String getDrmAssetIdentifier() {
		return mDrmAssetIdentifier;
	}
	
	public String getExpiryDate() {
		return DrmGetExpiryData();
	}
	
	/**
	 * The native encoding name picks the decoder: only "KS_C_5601-1992" leads to EUC-KR decoding.
	 * Any other name uses the platform default charset. If EUC-KR decoding throws, null is
	 * returned.
	 */
	public String getMetadata(String attribute) {
		String metaDataCharacterEncodingType = DrmGetMetadataCharacterEncodingType();
		String encoding = "UTF-8";
		
		// metaDataCharacterEncodingType이 꼭 이렇지만은 않을 것이다. 우선 아래와 같은 코드를 만들어 놓는다.
		if (metaDataCharacterEncodingType.compareTo("KS_C_5601-1992") == 0) {
			encoding = "EUC-KR";
		} else {
			encoding = "UTF-8";
		}
		
		byte[] bytes = DrmGetMetadata(attribute);
		
		String metadata = null;
		
		if (encoding.compareTo("EUC-KR") == 0) {
			try {
				metadata = new String(bytes, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				// 여기에 들어오는 경우는 없을 것이다. 지원하지 않는 encoding인경우가 오더라도
				// EUC-KR은 지원되는 걸로 안다.
				e.printStackTrace();
			}
		} else {
			metadata = new String(bytes);
		}
		
		return metadata;
	}
	
	/**
	 * Any native result other than 1, including error codes, gives false.
	 */
	public boolean isValid() {
		boolean isValid = false;
		if (DrmIsValid() == 1) {	// 1은 valid
			isValid = true;
		}
		
		return isValid;
	}
	
	public long length() {
		return DrmGetOriginalDataLength();
	}
	
	/**
	 * Only a null buffer or a non-positive length is rejected here. The native byte count or
	 * status is returned unchanged.
	 */
	public int read(byte[] buffer, int len) throws DaldavoInvalidParameterException {
		int readLen = -1;
		if (buffer == null || len <= 0) {
			throw new DaldavoInvalidParameterException();
		} else {
			readLen = DrmRead(buffer, len);
		}
		
		return readLen;
	}
	
	/**
	 * Negative positions are rejected before the native call. Its return code is passed straight
	 * through.
	 */
	public int seek(long pos) throws DaldavoInvalidParameterException {
		if (pos < 0) {
			throw new DaldavoInvalidParameterException();
		}
		
		return DrmSeek(pos);
	}
	
	public void terminate() {
		DrmClose();
	}
}
