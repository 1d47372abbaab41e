package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.bratavio.platform.Main;
import com.bratavio.platform.performance.PerformanceMonitor;

public class BatteryStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Battery level in percent, for ResourceMonitor and the power saving of the performance monitor.
		Main.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		PerformanceMonitor.getInstance().checkPowerSaving(Main.batteryLevel);
	}
}
