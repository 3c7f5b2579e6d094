/*
 * Registers local content files under random identifiers and serves them through a LocalServer
 * that it starts at construction. The server gets an asset manager that looks identifiers up in
 * this agent's map, so an asset added by newDrmAsset can be reached through its playback URL until
 * deleteDrmAsset removes it. The expected order is: construct, then newDrmAsset, then
 * getPlaybackUrl or getRandomAccessAsset with the returned identifier, and finally terminate.
 * Construction takes one reference on the shared native singleton, and terminate gives it back.
 */
package com.daldavo.zalravan.drm;

import android.content.Context;

import com.daldavo.asset.PrepareFailedException;
import com.daldavo.asset.RandomAccessAsset;
import com.daldavo.asset.RandomAccessLocalDrmAsset;
import com.daldavo.etc.RandomStringGenerator;
import com.daldavo.exception.DaldavoDrmAgentNotInitializedException;
import com.daldavo.exception.DaldavoFileNotFoundException;
import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.exception.DaldavoPermissionDenialException;
import com.daldavo.exception.DaldavoRandomAccessAssetCreateFailedException;
import com.daldavo.http.LocalServer;
import com.daldavo.http.NotInitializedException;
import com.daldavo.log.Logger;

import java.io.File;
import java.util.HashMap;

public class DrmAgent {
	private final static Logger LOG = Logger.getInstance();
	private Context mContext = null;
	private LocalServer mLocalServer = null;
	private DrmAgentNative mDrmAgentNative = null;
	/**
	 * Key is the generated identifier. The value holds the path, the error listener and the server
	 * base URL fixed when the asset was added.
	 */
	private HashMap<String, DrmAsset> mDrmAssetHashMap = new HashMap<String, DrmAsset>();

	/**
	 * Both arguments must be non-null. The native reference is taken before the server starts, so
	 * a native load failure stops construction before any server exists.
	 */
	public DrmAgent(Context context, OnDrmAgentInitializationListener listener)
			throws DaldavoInvalidParameterException,
			DaldavoPermissionDenialException,
			DaldavoDrmAgentNotInitializedException {
		LOG.I("Version: " + Version.info());

		if (context == null || listener == null) {
			throw new DaldavoInvalidParameterException();
		}

		mContext = context;
		mDrmAgentNative = DrmAgentNative.getInstance();

		DrmAssetManager assetManager = newAssetManager();
		mLocalServer = new LocalServer(mContext, assetManager, listener, false, "", "", "");
	}
	
	/**
	 * The anonymous manager reads the live map on each lookup, so later additions and deletions
	 * are seen. An unknown identifier yields null.
	 */
	private DrmAssetManager newAssetManager() {
		return new DrmAssetManager() {
			@Override
			public DrmAsset getDrmAsset(String drmAssetIdentifier) {
				return mDrmAssetHashMap.get(drmAssetIdentifier);
			}
		};
	}
	
	/**
	 * An unknown identifier throws instead of being silently ignored, which lets callers detect a
	 * double delete.
	 */
	public void deleteDrmAsset(String drmAssetIdentifier) throws DaldavoInvalidParameterException {
		if (drmAssetIdentifier == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		if (!mDrmAssetHashMap.containsKey(drmAssetIdentifier)) {
			throw new DaldavoInvalidParameterException(drmAssetIdentifier + " isn't valid.");
		}
		
		if (mDrmAssetHashMap.containsKey(drmAssetIdentifier)) {
			mDrmAssetHashMap.remove(drmAssetIdentifier);
		}		
	}
	
	/**
	 * Each call builds a new URL with a fresh random file name, so two calls for the same asset
	 * return different strings.
	 */
	public String getPlaybackUrl(String drmAssetIdentifier) throws DaldavoInvalidParameterException {
		if (drmAssetIdentifier == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		if (!mDrmAssetHashMap.containsKey(drmAssetIdentifier)) {
			throw new DaldavoInvalidParameterException(drmAssetIdentifier + " isn't valid.");
		}
		
		return mDrmAssetHashMap.get(drmAssetIdentifier).getPlaybackUrl();
	}
	
	/**
	 * A new reader over the same map is built each time. A preparation failure is wrapped in the
	 * agent's own exception type, with the cause kept.
	 */
	public RandomAccessAsset getRandomAccessAsset(String drmAssetIdentifier) throws DaldavoInvalidParameterException, DaldavoRandomAccessAssetCreateFailedException {
		if (drmAssetIdentifier == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		if (!mDrmAssetHashMap.containsKey(drmAssetIdentifier)) {
			throw new DaldavoInvalidParameterException(drmAssetIdentifier + " isn't valid.");
		}
		
		DrmAssetManager assetManager = newAssetManager();
		
		try {			
			return new RandomAccessLocalDrmAsset("", drmAssetIdentifier, assetManager);
		} catch (PrepareFailedException e) {
			throw new DaldavoRandomAccessAssetCreateFailedException(e);
		}
	}
	
	/**
	 * A missing file throws rather than returning false, so false means the file exists but the
	 * native check rejected it.
	 */
	public boolean isDcfFile(String path) throws DaldavoInvalidParameterException, DaldavoFileNotFoundException {
		if (path == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		if (!new File(path).exists()) {
			throw new DaldavoFileNotFoundException();
		}
		
		boolean isDcf = false;
		try {
			isDcf = DrmAssetNative.isDcfFile(path);
		} catch (DaldavoInvalidParameterException e) {
			// 여기에 들어오는 경우는 없다. 위에서 이미 걸러졌다.
		}
		
		return isDcf;
	}
	
	public String newDrmAsset(String contentPath, OnDrmAgentErrorListener onDrmAgentErrorListener) throws DaldavoInvalidParameterException, DaldavoFileNotFoundException {
		if (contentPath == null || onDrmAgentErrorListener == null) {
			throw new DaldavoInvalidParameterException();
		}
		
		if (!new File(contentPath).exists()) {
			throw new DaldavoFileNotFoundException();
		}
		
		String drmAssetIdentifier = null;
		
		// Keeps drawing 12-character strings until one is not already a key, so identifiers are
		// unique among live assets. The same path added twice gets two identifiers.
		while (true) {
			drmAssetIdentifier = RandomStringGenerator.generate(12);
			
			if (mDrmAssetHashMap.containsKey(drmAssetIdentifier)) {
				continue;
			} else {
				break;
			}
		}
		
		// The server address and port are read now and stored in the asset, so its URLs keep
		// pointing at this server instance.
		String hostAddress = mLocalServer.getLocalAddress().getHostAddress();
		int port = mLocalServer.getLocalPort();
		DrmAsset drmAsset = new DrmAsset(drmAssetIdentifier, contentPath, hostAddress, port, onDrmAgentErrorListener);
		mDrmAssetHashMap.put(drmAssetIdentifier, drmAsset);
		
		return drmAssetIdentifier;
	}
	
	/**
	 * The native field is nulled after release, so a second terminate does not lower the shared
	 * count twice. The server stop is still attempted each time.
	 */
	public void terminate() {
		if (mDrmAgentNative != null) {
			mDrmAgentNative.terminate();
			mDrmAgentNative = null;
		}
		
		if (mLocalServer != null) {
			try {
				mLocalServer.stopLocalServer();
			} catch (NotInitializedException e) {
				e.printStackTrace();
			}
		}
	}
}
