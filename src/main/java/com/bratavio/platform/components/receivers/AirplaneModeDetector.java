/*
 * Listens for a broadcast, reads the system airplane-mode setting, and passes opcode 21 to the
 * license manager only when that setting equals 1; a missing setting reads as 0 and counts as off.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.bratavio.platform.Main;

public class AirplaneModeDetector extends BroadcastReceiver {

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Report the event only if airplane mode is on.
		boolean flag = isAirplaneModeOn(context);
		Log.d("AirplaneMode", "Service state changed" + flag);
		if (flag) {
			Main.licenseManager.handle(21, null);
		}
	}

}
