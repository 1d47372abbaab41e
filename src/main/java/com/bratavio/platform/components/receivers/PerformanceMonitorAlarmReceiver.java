/*
 * On each alarm broadcast, sends opcode 41 with no payload to the security checker, then logs at
 * level 3 under the performance-monitor tag.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;

public  class PerformanceMonitorAlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Main.securityChecker.handle(41, null);

		Logger.log("PERFORMANCE_MONITOR", 3,
				" ** Performance Monitor ** - stopping apps");
	}

}
