package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.PerformanceMonitorSettings;

/**
 * Speed-up: close the running apps a while after the screen locks, and on a schedule. The
 * spinners' rows map to hours (array_pf_close_on_lock) and minutes (array_pf_kill_interval).
 */
public class FrgPfSpeedupDevice extends Fragment implements View.OnClickListener {

	private static final int[]	CLOSE_ON_LOCK_HOURS		= { 1, 2, 3, 6, 12 };
	private static final int[]	KILL_INTERVAL_MINUTES	= { 30, 60, 180, 360, 720 };

	final PerformanceMonitorSettings	settings	= PerformanceMonitorSettings.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tablet_pf_speedup_device, container, false);
		CheckBox onLock = (CheckBox) rootView.findViewById(R.id.cb_pf_kill_on_lock);
		onLock.setChecked(settings.isEnableAppsKillOnScreenLock());
		onLock.setOnClickListener(this);
		CheckBox schedule = (CheckBox) rootView.findViewById(R.id.cb_pf_kill_schedule);
		schedule.setChecked(settings.isEnableAppKillSchedule());
		schedule.setOnClickListener(this);

		Spinner first = (Spinner) rootView.findViewById(R.id.sp_pf_close_on_lock);
		first.setSelection(indexOf(CLOSE_ON_LOCK_HOURS, settings.getCloseAppOnScreenLockHrs()));
		first.setOnItemSelectedListener(new FrgPfSpeedupDeviceFirstListener(this));
		Spinner second = (Spinner) rootView.findViewById(R.id.sp_pf_kill_interval);
		second.setSelection(indexOf(KILL_INTERVAL_MINUTES, settings.getFrequencyToKillRunningAppsMins()));
		second.setOnItemSelectedListener(new FrgPfSpeedupDeviceSecondListener(this));
		return rootView;
	}

	/** The row of value, or 0 when no row holds it. */
	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return 0;
	}

	final int firstValueAt(int position) {
		return CLOSE_ON_LOCK_HOURS[position];
	}

	final int secondValueAt(int position) {
		return KILL_INTERVAL_MINUTES[position];
	}

	@Override
	public void onClick(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		switch (view.getId()) {
		case R.id.cb_pf_kill_on_lock:
			settings.setEnableAppsKillOnScreenLock(checked);
			break;
		case R.id.cb_pf_kill_schedule:
			settings.setEnableAppKillSchedule(checked);
			// A restart sets the schedule's alarm, or cancels it.
			PerformanceMonitor.getInstance().stop();
			PerformanceMonitor.getInstance().start();
			break;
		}
	}
}
