/*
 * Saves the second speed-up spinner's choice as the interval, in minutes, for killing running
 * apps. Unlike the first spinner, it does not restart the monitor.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

final class FrgPfSpeedupDeviceSecondListener implements AdapterView.OnItemSelectedListener
{
	final FrgPfSpeedupDevice	device;

	FrgPfSpeedupDeviceSecondListener(FrgPfSpeedupDevice device)
	{
		this.device = device;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// secondValueAt maps the spinner position to the stored minutes value.
		device.settings.setFrequencyToKillRunningAppsMins(device.secondValueAt(position));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
