/*
 * Applies the monitoring switch state for the network usage summary in the background, then
 * rebuilds the app usage list on the UI thread. doInBackground stores the switch state, records
 * the current network type and, when monitoring is on, builds the usage list. onPostExecute then
 * sorts and binds that list and updates the controls and title. It closes the wait dialog last.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;
import android.widget.ListView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.AppUsageAdapter;
import com.bratavio.platform.netusage.NetworkMonitorSettings;
import com.bratavio.platform.network.CommunicationManager;

import java.util.ArrayList;

public final class FrgNmSummaryLoadTask extends AsyncTask<Object, Object, Object>
{
	final FrgNmSummary	summary;
	/**
	 * The monitoring switch state passed in; it picks both the background branch and which
	 * controls are enabled afterwards.
	 */
	private boolean		refresh	= false;
	/**
	 * Handed from doInBackground to onPostExecute; it stays empty when monitoring is off.
	 */
	private ArrayList	items;

	public FrgNmSummaryLoadTask(FrgNmSummary summary, boolean monitoringSwitchState)
	{
		this.summary = summary;
		this.refresh = monitoringSwitchState;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		summary.dataManager.setMonitoringEnabled(refresh);
		String currentNetworkInterface = CommunicationManager.getNetworkType();
		NetworkMonitorSettings.getInstance().setLastConnectedNetwork(currentNetworkInterface);

		if (refresh)
		{
			items = summary.buildAppUsageList();
			// Service id 13 is switched on or off here to match the switch state.
			SettingsStore.getInstance().enableService(13);
			// A timestamp of -1 is read as unset, so tracking starts now only the first time; an
			// existing start time is kept.
			if (summary.dataManager.getTimestamp() == -1)
			{
				summary.dataManager.setTimestamp(System.currentTimeMillis());
			}
		}
		else
		{
			items = new ArrayList();
			SettingsStore.getInstance().disableService(13);
		}

		WidgetBroadcastReceiver.updateNetworkMonitorView();
		return true;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		summary.resetButton.setEnabled(refresh);
		summary.updateLayoutVisibility();

		// A new adapter is built on each run, so repeated runs never append to the old list.
		summary.appUsageAdapter = new AppUsageAdapter(summary.getActivity(), items);
		summary.appListView = (ListView) summary.rootView.findViewById(R.id.lv_data_usage_app_list);
		// The sort is by data usage, highest first, before the list is attached to the view.
		summary.appUsageAdapter.sort(new FrgNmSummaryUsageComparator(summary));
		summary.appListView.setAdapter(summary.appUsageAdapter);

		summary.setControlsEnabled(refresh);

		if (refresh)
		{
			summary.updateAppsTitle();
		}
		else
		{
			summary.appsTitle.setText(summary.getString(R.string.ttl_nm_appsDataUsageTitlePrefix));
		}
		// dismissAllowingStateLoss lets the dialog close even when the fragment's state has
		// already been saved.
		summary.waitDialog.dismissAllowingStateLoss();
	}
}
