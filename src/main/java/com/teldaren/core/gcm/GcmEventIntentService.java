/*
 * Runs on the IntentService worker thread for intents passed on by GcmEventBroadcastReceiver and
 * decides whether to register with GCM through GcmManager. A REGISTER intent registers only when
 * no registration id is stored yet, while any other intent registers unconditionally. The wake
 * lock taken by the receiver is released at the end of onHandleIntent.
 */
package com.teldaren.core.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.teldaren.core.BaseApplication;
import com.teldaren.core.utils.Utils;

public class GcmEventIntentService extends IntentService {

    public static final String TAG = "GcmEventIntentService";

    private boolean mHandle;

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     */
    public GcmEventIntentService() {
        super("GcmEventIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final Context context = BaseApplication.getContext();

        // A null intent or an empty action counts as not REGISTER, so it takes the unconditional
        // branch.
        boolean registerAction = isCustomRegisterAction(intent);
        if (registerAction) {
            String registrationId = Utils.getRegistrationId(context);
            if (TextUtils.isEmpty(registrationId)) {
                handleRegisterGcm(context, intent);
            }
        } else {
            handleRegisterGcm(context, intent);
        }

        GcmEventBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Registers only when Play Services reports success; otherwise only mHandle is set.
     * registerGCM blocks on a network call, which this worker thread can afford.
     */
    private void handleRegisterGcm(Context context, Intent intent) {
        boolean supportGcm = GcmManager.getinstance().isSupportGcm();
        if (!supportGcm) {
            mHandle = true;
        } else {
            GcmManager.getinstance().registerGCM();
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    private boolean isCustomRegisterAction(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)) {
                return "com.teldaren.core.gcm.REGISTER".equals(action);
            }
        }
        return false;
    }
}
