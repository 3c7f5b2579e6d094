/*
 * Compares the registration id carried in an incoming intent with the one stored by Utils and asks
 * GcmManager to register again when they differ.
 */
package com.teldaren.core.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldaren.core.utils.Utils;

public class GcmRegistrationIntentService extends IntentService {

    public static final String TAG = "GcmRegistrationIntentService";

    private static final String KEY_REGISTRATION_ID = "registration_id";

    private boolean mHandle;

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     */
    public GcmRegistrationIntentService() {
        super("GcmRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String registrationId = getRegistrationId(intent);
        // An empty extra never triggers registration, and one equal to the stored id does nothing.
        // One that differs, including when nothing is stored, calls registerGCM, which stores the
        // id GCM returns rather than this extra.
        if (!TextUtils.isEmpty(registrationId)
                && !registrationId.equals(Utils.getRegistrationId(getApplicationContext()))) {
            GcmManager.getinstance().registerGCM();
        }
        // Release the wake lock taken by the receiver on every path.
        GcmRegistrationBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Returns null when the intent, its extras or the registration_id key is missing.
     */
    private String getRegistrationId(Intent intent) {
        String registrationId = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                registrationId = extras.getString(KEY_REGISTRATION_ID);
            }
        }
        return registrationId;
    }


}
