/*
 * Handles intents delivered by GcmBroadcastReceiver and splits them on the keepAliveInterval
 * extra. Without it, the intent is rebroadcast inside this app with the PUSH_RECEIVED action. With
 * it, three interval extras are parsed and applied to the PrivateNetwork singleton, which then
 * connects if it is not already online. Each path ends with completeWakefulIntent, releasing the
 * wake lock taken when the intent was started.
 */
package com.teldaren.core.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.teldaren.core.network.PrivateNetwork;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;

public class GcmIntentService extends IntentService {

    private static final String TAG = "PushIntentService";

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     */
    public GcmIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Uses a 12-hour clock with milliseconds and no date; the result is only written to the
        // receive log.
        String timeSent = new SimpleDateFormat("hh:mm:ss.SSS").format(System.currentTimeMillis()).toString();
        Log.d("PrivateNetwork", "*     NETWORK: GCM-RCV: " + timeSent);

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        }

        // An empty or missing keepAliveInterval extra is what marks an ordinary push.
        String vendor_pushKey_keepAlive = intent.getStringExtra("keepAliveInterval");
        if (TextUtils.isEmpty(vendor_pushKey_keepAlive)) {
            sendPushIntentToApp(getApplicationContext(), intent, "com.teldaren.core.PUSH_RECEIVED");
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        } else {

            Bundle bundle = intent.getExtras();

            String keepAliveIntervalStr = bundle.getString("keepAliveInterval");
            String connectIntervalStr = bundle.getString("connectInterval");
            String keepAliveKeepingPeriodStr = bundle.getString("keepAliveKeepingPeriod");

            // PrivateNetwork's defaults in milliseconds: 30 minutes, 2 minutes and 60 minutes.
            int keepAliveInterval = PrivateNetwork.DEFAULT_KeepAliveInterval;
            int connectInterval = PrivateNetwork.DEFAULT_ConnectInterval;
            int keepAliveKeepingPeriod = PrivateNetwork.DEFAULT_KeepAliveKeepingPeriod;
            // All three parses share one try, so a failure keeps the values parsed before it and
            // the defaults after it. For example, keepAliveInterval "60000" with connectInterval
            // "abc" gives 60000, then the connect and keeping-period defaults. A missing extra
            // reaches parseInt as null and fails the same way.
            try {
                keepAliveInterval = Integer.parseInt(keepAliveIntervalStr);
                connectInterval = Integer.parseInt(connectIntervalStr);
                keepAliveKeepingPeriod = Integer.parseInt(keepAliveKeepingPeriodStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PrivateNetwork pn = PrivateNetwork.getInstance();
            pn.setKeepAliveInterval(keepAliveInterval);
            pn.setConnectInterval(connectInterval);
            pn.setKeepAliveKeepingPeriod(keepAliveKeepingPeriod);

            // Connects only when isOnline(3000) is false; the interval setters above run before
            // this check either way.
            if (!pn.isOnline(3000)) {
                pn.connect();
            }

            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    /**
     * Reuses the received intent rather than a copy, so the caller's intent is modified. Clearing
     * the component lets the broadcast reach receivers instead of an explicit target, and
     * setPackage limits delivery to this app.
     */
    public static void sendPushIntentToApp(Context context, Intent pushIntent, String action) {

        pushIntent.setComponent(null);
        pushIntent.setPackage(context.getPackageName());
        pushIntent.setAction(action);
        context.sendBroadcast(pushIntent);
        Log.d(TAG, "*     Action: " + action + ",   Data: " + pushIntent.getStringExtra("data"));
    }


}
