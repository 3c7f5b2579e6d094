package com.teldaren.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.teldaren.core.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Android helpers of the push core. The device id and the GCM token are kept in the preference
 * file PREFS_NAME.
 */
public class Utils {

    private static final String PREFS_NAME = "TELDAREN_CORE";
    private static final String PROPERTY_DEVICE_ID = "deviceUUID";
    private static final String PROPERTY_REG_ID = "registration_id";

    public static Context getApplicationContext() {
        return BaseApplication.getContext();
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The stack frame of whoever called the method that calls this, e.g.
     * "com.example.Foo.bar(Foo.java:12)", for logs.
     */
    public static Object getCaller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] is this method, [1] the method asking, [2] its caller.
        return trace[Math.min(2, trace.length - 1)].toString();
    }

    /**
     * A random UUID made on the first call and kept, so the same value comes back on every call
     * and every start.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(PROPERTY_DEVICE_ID, "");
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(PROPERTY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * The stored GCM registration id, or "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PROPERTY_REG_ID, "");
    }

    public static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /**
     * The device's own phone number as the SIM reports it; "" without permission to read it.
     */
    public static String getLocalNumber() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * True on Android 3.1 (API 12, HONEYCOMB_MR1) and later.
     */
    public static boolean isHoneycombMR10OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Copies everything from input to output; neither stream is closed.
     * @return the number of bytes copied
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
