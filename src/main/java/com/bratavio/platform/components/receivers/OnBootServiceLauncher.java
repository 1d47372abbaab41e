/*
 * Passes every received intent to the task scheduler with opcode 39, then refreshes the UI status
 * only if the license-agreed preference flag is set; the boot log line also records whether the
 * broadcast is ordered.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.platform.Main;
import com.bratavio.platform.ui.UiHelper;

public class OnBootServiceLauncher extends BroadcastReceiver {

	private String	licenseAgreedKey	= "PREF_LICENSE_AGREED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Main.taskScheduler.handle(39, intent);

		if (Main.getPreferenceFlag(licenseAgreedKey)) {
			Log.i("Mobsec", "on boot called starting service");
			Log.i("Boot", "on boot called" + isOrderedBroadcast());
			UiHelper.refreshStatus();
		}
	}
}
