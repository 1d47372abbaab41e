/*
 * Clears all network usage monitoring data in the background and turns monitoring off. The
 * background step stops service 13 and resets the stored usage, recording a fresh starting point.
 * It clears the flags for each network type and cancels notification ids 24 to 27. onPostExecute
 * then closes the wait dialog, unchecks the monitor switch, rebuilds the views and shows a toast.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.database.NetworkMonitor;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.NetworkMonitorSettings;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;

public final class FrgNmSummaryResetTask extends AsyncTask<Object, Object, Object>
{
	final FrgNmSummary	summary;

	public FrgNmSummaryResetTask(FrgNmSummary summary)
	{
		this.summary = summary;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		SettingsStore.getInstance().disableService(13);

		// The reset comes before recordInitialUsage so the new baseline is taken after the old
		// data is gone.
		NetworkMonitor.getInstance().resetAll();
		NetworkMonitor.getInstance().recordInitialUsage();

		// Each known network type loses its general flag, its limit flag and its alert flag.
		for (String item : CommunicationManager.NETWORK_TYPES)
		{
			summary.dataManager.setNetworkFlag(false, item);
			summary.dataManager.setNetworkLimitFlag(false, item);
			summary.dataManager.setNetworkAlertFlag(false, item);
		}
		// The bounds are inclusive, so four notifications are cancelled: 24, 25, 26 and 27.
		for (int i = 24; i <= 27; i++)
		{
			StatusNotifier.cancelNotification(i);
		}
		summary.dataManager.setLimitCrossed(false);
		NetworkMonitorSettings.getInstance().setFirstEntryFromBoot(true);
		WidgetBroadcastReceiver.updateNetworkMonitorView();
		return true;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		summary.waitDialog.dismissAllowingStateLoss();
		summary.dataManager.setMonitoringEnabled(false);
		summary.monitorSwitch.setChecked(false);
		summary.setupViews();
		UiHelper.showCenteredText(summary.getString(R.string.msg_nm_resetSuccess), Toast.LENGTH_SHORT);
	}
}
