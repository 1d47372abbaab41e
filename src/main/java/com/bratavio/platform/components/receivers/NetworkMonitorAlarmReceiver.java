/*
 * On each alarm broadcast, sends opcode 40 with no payload to the update checker and logs at level
 * 3 under the network-monitor tag.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;

public class NetworkMonitorAlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Main.updateChecker.handle(40, null);
		Logger.log("NETWORK_MONITOR", 3, "Network Monitor Alarm !! Time to check limits, time to update !");
	}

}
