package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.Main;

/**
 * Network connectivity changed: event 35 to the handlers registered on Main.settingsStore (network usage,
 * definition update, auto backup, push registration retry, backup and restore).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Main.settingsStore.handle(35, null);
	}
}
