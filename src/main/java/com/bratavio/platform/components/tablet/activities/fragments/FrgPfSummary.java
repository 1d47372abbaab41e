package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.PerformanceMonitorSettings;
import com.bratavio.platform.performance.ResourceSnapshot;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.ProcessManager;

import java.util.ArrayList;

/**
 * Battery, CPU and memory with the graded performance level, and the running apps with their
 * memory; safe-listed apps cannot be picked, the others can be closed.
 */
public class FrgPfSummary extends BaseFragment implements View.OnClickListener {

	private View				rootView;
	CheckBox					selectAll;
	ResourceSnapshot			snapshot;
	final Handler				handler			= new Handler();
	final Runnable				refreshRunnable	= new FrgPfSummaryRefreshRunnable(this);
	FrgPfSummaryAdapter			adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_pf_summary, container, false);
		selectAll = (CheckBox) rootView.findViewById(R.id.cb_pf_select_all);
		selectAll.setOnClickListener(this);
		rootView.findViewById(R.id.btn_pf_close_selected).setOnClickListener(this);
		loadApps();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The snapshot is taken off the UI thread; refreshSummary shows it.
		new FrgPfSummaryLoadThread(this).start();
	}

	/**
	 * Lists the running apps by label and marks those on the safe list.
	 */
	private void loadApps() {
		ArrayList<AppInfo> apps = ProcessManager.getInstance().listRunningProcessesWithMemory();
		for (AppInfo app : apps) {
			if (PerformanceMonitorSettings.getInstance().isSafeApp(app.getPackageName())) {
				app.select();
			}
		}
		adapter = new FrgPfSummaryAdapter(this, getActivity(), apps);
		adapter.sort(new FrgPfSummaryNameComparator(this));
		((ListView) rootView.findViewById(R.id.lv_pf_running_apps)).setAdapter(adapter);
		selectAll.setChecked(false);
	}

	/**
	 * Shows the snapshot and refreshes the memory of the listed apps.
	 */
	final void refreshSummary() {
		if (!isAdded() || snapshot == null) {
			return;
		}
		int level = R.string.msg_widget_performance_low;
		if (snapshot.getPerformanceLevel() == 2) {
			level = R.string.msg_widget_performance_high;
		} else if (snapshot.getPerformanceLevel() == 1) {
			level = R.string.msg_widget_performance_medium;
		}
		((TextView) rootView.findViewById(R.id.tv_pf_performance)).setText(level);
		((TextView) rootView.findViewById(R.id.tv_pf_battery)).setText(getString(R.string.lbl_pf_battery, snapshot.batteryLevel));
		((TextView) rootView.findViewById(R.id.tv_pf_cpu)).setText(getString(R.string.lbl_pf_cpu, snapshot.cpuUsage));
		((TextView) rootView.findViewById(R.id.tv_pf_memory)).setText(getString(R.string.lbl_pf_memory, snapshot.memoryUsage));
		new FrgPfSummaryUpdateTask(this).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cb_pf_select_all:
			for (int i = 0; i < adapter.getCount(); i++) {
				AppInfo app = (AppInfo) adapter.getItem(i);
				app.checked = !app.isSelected() && selectAll.isChecked();
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.btn_pf_close_selected:
			ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			int closed = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				AppInfo app = (AppInfo) adapter.getItem(i);
				if (app.checked && !app.isSelected()) {
					manager.killBackgroundProcesses(app.getPackageName());
					closed++;
				}
			}
			if (closed == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_at_least_one_app), 0);
				break;
			}
			loadApps();
			new FrgPfSummaryLoadThread(this).start();
			break;
		}
	}
}
