package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.Main;

/**
 * Device shutting down: event 38 to the handlers registered on Main.taskScheduler (the network monitor records
 * the usage since its last check).
 */
public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Main.taskScheduler.handle(38, intent);
	}
}
