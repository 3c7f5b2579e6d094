package com.teldaren.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldaren.core.utils.ExecutorPool;

/**
 * Starts the push client after boot. Disabled in the manifest; PrivateNetwork.setHeartbeatAlarm
 * enables it.
 */
public class KeepAliveBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Creates the network singleton off the main thread, as BaseApplication does.
			ExecutorPool.NETWORK.execute(new Runnable() {
				@Override
				public void run() {
					PrivateNetwork.getInstance();
				}
			});
		}
	}
}
