/*
 * Returns the device's Wi-Fi MAC address, caching it in a static field after the first non-empty
 * result. When the permission, the WifiManager, the connection info or the address itself is
 * unavailable, a random 20-character string is cached and returned instead, so later calls reuse
 * that same value. The method is synchronized so that concurrent first callers share one cached
 * value.
 */
package com.daldavo.etc;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMac {
	private static String mWifiMacAddress = null;
	
	public synchronized static String getMacAddress(Context context) {
		if(mWifiMacAddress == null || mWifiMacAddress.length() == 0){
			
			if (!PermissionChecker.check(context, "android.permission.ACCESS_WIFI_STATE")) {
				mWifiMacAddress = getTempMacAddress();
				return mWifiMacAddress;
			}
			
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager == null) {
				mWifiMacAddress = getTempMacAddress();
				return mWifiMacAddress;
			}
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo == null) {
				mWifiMacAddress = getTempMacAddress();
				return mWifiMacAddress;
			}
			
			mWifiMacAddress = wifiInfo.getMacAddress();
			if(mWifiMacAddress == null) {
				mWifiMacAddress = getTempMacAddress();
			}
		}
		return mWifiMacAddress;
	}
	
	private static String getTempMacAddress() {
		return RandomStringGenerator.generate(20);
	}
}
