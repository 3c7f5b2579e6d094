package com.teldaren.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldaren.core.utils.ExecutorPool;

/**
 * Receives the heartbeat alarm set by PrivateNetwork.setHeartbeatAlarm: sends the keep-alive and
 * arms the next heartbeat. The work blocks (isOnline, connect), so it runs on ExecutorPool.NETWORK.
 */
public class KeepAliveAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		ExecutorPool.NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				PrivateNetwork network = PrivateNetwork.getInstance();
				network.sendKeepAliveMessage();
				// sendKeepAliveMessage does not re-arm the alarm itself.
				network.setHeartbeatAlarm(appContext);
			}
		});
	}
}
