/*
 * Application subclass holding app-wide mutable state: a self reference, a cookie store, network
 * status (starting as not connected), the current activity and pending push data. It also
 * initializes the Facebook SDK on startup.
 */
package com.lh.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.teldaren.core.BaseApplication;
import com.facebook.FacebookSdk;
import com.lh.datainterface.object.pushData;
import com.lh.framework.Utility;

import org.apache.http.client.CookieStore;

public class ProjectApp extends BaseApplication {
    public Application app;
    public CookieStore cookieStore = null;

    public int networkStatus = Utility.CONNECTED_NOT;

    public Activity curActivity = null;

    public pushData pData = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // app is set before sdkInitialize because that call takes its context from app.
        app = this;

        FacebookSdk.sdkInitialize(app.getApplicationContext());

        Log.d("ProjectApp", "application is initialized");
    }
}
