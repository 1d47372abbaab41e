/*
 * Reacts to the first speed-up spinner by saving the chosen hours for closing apps on screen lock.
 * When the kill schedule is enabled, it restarts the performance monitor.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.performance.PerformanceMonitor;

final class FrgPfSpeedupDeviceFirstListener implements AdapterView.OnItemSelectedListener
{
	final FrgPfSpeedupDevice	device;

	FrgPfSpeedupDeviceFirstListener(FrgPfSpeedupDevice device)
	{
		this.device = device;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// firstValueAt turns the spinner position into the stored hour value.
		device.settings.setCloseAppOnScreenLockHrs(device.firstValueAt(position));
		if (device.settings.isEnableAppKillSchedule())
		{
			// Stopping before starting restarts the monitor, so a running schedule takes the new
			// setting.
			PerformanceMonitor.getInstance().stop();
			PerformanceMonitor.getInstance().start();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
