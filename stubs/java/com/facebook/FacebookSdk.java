/*
 * Stand-in for the Facebook Android SDK's FacebookSdk (the sign-in SDK is not rebuilt here).
 * It only records that the app initialised it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
