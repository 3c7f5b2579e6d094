/*
 * Holds the app-wide GCM registration state. A lazily created singleton reads the sender id from
 * application meta-data once, and registerGCM uses it to register with GoogleCloudMessaging and
 * store the returned id through Utils. GcmEventIntentService checks isSupportGcm before
 * registering, and registerGCM blocks, so the calls here come from intent service worker threads.
 */
package com.teldaren.core.gcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teldaren.core.BaseApplication;
import com.teldaren.core.utils.JavaUtils;
import com.teldaren.core.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmManager {

    private static String TAG = "GcmManager";
    private String regid;
    private Context context;
    private GoogleCloudMessaging gcm;
    private String senderId;

    private static GcmManager manager;

    /**
     * Created on the first call and reused after; its context always comes from BaseApplication,
     * not from the caller.
     */
    public static GcmManager getinstance() {
        if (manager == null) {
            manager = new GcmManager();
        }
        return manager;
    }

    private GcmManager() {
        context = BaseApplication.getContext();
        String _gcmSenderId = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                _gcmSenderId = bundle.getString("gcm.senderId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            JavaUtils.eat(e);
        }

        // Drops the first four characters, the length of "gcm.": meta-data "gcm.42" gives sender
        // id "42". A missing package or key leaves the id null.
        senderId = _gcmSenderId == null ? null : _gcmSenderId.substring("gcm.".length());
    }

    /**
     * GCM 지원 여부를 구한다.
     */
    public boolean isSupportGcm() {
        // Check device for Play Services APK. If check succeeds, proceed with GCM registration.
        int checkPlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any other result code, such as Play Services missing or out of date, reports no support.
        return checkPlayServices == ConnectionResult.SUCCESS;
    }

    public String registerGCM() {
        if(senderId==null){
            JavaUtils.showMessage("no sender id");
            return null;
        }

        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
        }

        try {
            // On failure regid keeps its last value, so the method returns the previous id, or
            // null if none was obtained in this process.
            regid = gcm.register(senderId);
            Utils.storeRegistrationId(context, regid);
        } catch (Exception ex) {
            JavaUtils.log(TAG, ex);
        }

        return regid;
    }

}
