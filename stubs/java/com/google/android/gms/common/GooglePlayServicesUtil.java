// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services, which
// Maven Central does not serve. Play services count as always present.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
