/*
 * Reference-counted singleton around a native library. The first getInstance loads and initializes
 * the library, and each later call adds a reference. Terminate removes a reference and shuts the
 * library down when the last one goes, so calls must be paired.
 */
package com.daldavo.zalravan.drm;

public class DrmAgentNative {
	private static DrmAgentNative mSingleton = null;
	private static int mReferenceCount = 0;
	
	private native int DrmInitialize();
	private native void DrmTerminate();
	
	private DrmAgentNative() throws UnsatisfiedLinkError {
		System.loadLibrary("NativeZalravanDrmAgent");
		DrmInitialize();
	}
	
	public synchronized static DrmAgentNative getInstance() {
		if (mReferenceCount == 0) {
			mSingleton = new DrmAgentNative();
		}
		
		mReferenceCount++;
		
		return mSingleton;
	}
	
	public void terminate() {
		synchronized(getClass()) {
			// When the count is already zero, the call does nothing.
			if (mReferenceCount != 0) {				
				if (mReferenceCount == 1) {
			  	  DrmTerminate();
				    mSingleton = null;
				}
				mReferenceCount--;
			}
		}
	}
}
