// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services, which Maven
// Central does not serve. Only the SUCCESS code is used.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
