/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not available here).
 * The app uses only its Activity behaviour and the static getContext(); no GL view, no renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	/** The most recently created engine activity. */
	public static Context getContext() {
		return sContext;
	}
}
