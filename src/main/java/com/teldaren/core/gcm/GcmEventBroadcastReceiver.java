/*
 * Filters incoming broadcasts and passes on the ones worth acting on to GcmEventIntentService
 * under a wake lock, by redirecting the same intent to that service. A package-replaced broadcast
 * is passed on only when the platform flag is false and its data names this package.
 */
package com.teldaren.core.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.teldaren.core.utils.Utils;

public class GcmEventBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Read once from Utils.isHoneycombMR10OrHigher() when the class loads; when true,
     * package-replaced broadcasts are never passed on.
     */
    private static final boolean mIsHoneyCombMR10OrHigher = Utils.isHoneycombMR10OrHigher();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            boolean fNeedToHandle = false;

            String action = intent.getAction();
            boolean packageReplaced = Intent.ACTION_PACKAGE_REPLACED.equals(action);

            // The app's own REGISTER broadcast is always forwarded, package-replaced broadcasts as
            // below; every other action leaves fNeedToHandle false.
            if ("com.teldaren.core.gcm.REGISTER".equals(action)) {
                fNeedToHandle = true;
            } else if (packageReplaced) {
                if (mIsHoneyCombMR10OrHigher) {
                    fNeedToHandle = false;
                } else {
                    String dataString = intent.getDataString();
                    if(TextUtils.isEmpty(dataString)) { }

                    String packageName = context.getPackageName();
                    if(TextUtils.isEmpty(packageName)) { }

                    // A substring test on the data string, such as package:<name>, so any package
                    // name that contains this one also matches.
                    fNeedToHandle = dataString.contains(packageName);
                }
            }
            if (fNeedToHandle) {
                // setComponent changes the received intent itself, so the service sees the
                // original action and extras; startWakefulService holds a wake lock until the
                // service calls completeWakefulIntent.
                ComponentName comp = new ComponentName(context.getPackageName(), GcmEventIntentService.class.getName());
                startWakefulService(context, (intent.setComponent(comp)));
            }
        }

    }
}
