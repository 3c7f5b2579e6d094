package com.daldavo.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;

public class Logger {
	private final static String LOG_TAG = "Example DRM";
	private final static boolean DEBUG = false;
	private final static boolean FILE_DUMP = false;
	private static Logger mSingleton = null;
	private String mExtSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private BufferedWriter mBufferedWriter = null;

	private Logger() {
	}
	
	/**
	 * Synchronized, so two threads making the first call at the same moment still share one
	 * instance.
	 */
	public synchronized static Logger getInstance() {
		if (mSingleton == null) {
			mSingleton = new Logger();
		}
		
		return mSingleton;
	}
	
	/**
	 * Closes the buffered writer only if one was set, and nulls it so a repeat close is skipped;
	 * an IO failure is only printed.
	 */
	@Override
	protected void finalize() {
		if (mBufferedWriter != null) {
			try {
				mBufferedWriter.close();
				mBufferedWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isDebug() {
		return DEBUG;
	}
		
	public void D(String msg) {
	}
	
	public void E(String msg) {
		if (msg != null) {
			Log.e(LOG_TAG, msg + "||Class:" + new Throwable().getStackTrace()[1].getClassName() + "||Function:" + new Throwable().getStackTrace()[1].getFileName() + "||Line:" + new Throwable().getStackTrace()[1].getLineNumber());
		}
	}
	
	public void EXCEPTION(String msg) {
		if (msg != null) {
		  Log.e(LOG_TAG, msg);
		}
	}
	
	public void I(String msg) {
		if (msg != null) {
			Log.i(LOG_TAG, msg + "||Class:" + new Throwable().getStackTrace()[1].getClassName() + "||Function:" + new Throwable().getStackTrace()[1].getFileName() + "||Line:" + new Throwable().getStackTrace()[1].getLineNumber());
		}
	}
	
	public void W(String msg) {
	}
}
