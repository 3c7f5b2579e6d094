package com.teldaren.core.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    public GcmBroadcastReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // Redirects every received GCM message to GcmIntentService, holding a wake lock until that
        // service completes it.
        startWakefulService(context, (intent.setComponent(comp)));
    }

}
