/*
 * Passes every intent it receives, unfiltered, to GcmRegistrationIntentService by setting that
 * service as the intent's component and starting it under a wake lock.
 */
package com.teldaren.core.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmRegistrationBroadcastReceiver extends WakefulBroadcastReceiver {
    public GcmRegistrationBroadcastReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmRegistrationIntentService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
    }

}
