package com.lh.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every instance reads and writes the same named preference file, so values put by a broadcast
 * receiver are seen by activities and the other way round.
 */
public class BasicPreference {
	private static final String PREF_NAME = "lh_preference";

	private SharedPreferences pref;

	public BasicPreference(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public String getValue(String key, String dftValue) {
		return pref.getString(key, dftValue);
	}

	public boolean getValue(String key, boolean dftValue) {
		return pref.getBoolean(key, dftValue);
	}

	public int getValue(String key, int dftValue) {
		return pref.getInt(key, dftValue);
	}

	public void remove(String key) {
		pref.edit().remove(key).commit();
	}
}
