/*
 * Updates the memory values of the summary list in the background, then redraws the list. Each
 * adapter item is matched against the current running processes. A matching process has its kind
 * value copied onto the item, and unmatched items keep their previous value.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.ProcessManager;

import java.util.ArrayList;

final class FrgPfSummaryUpdateTask extends AsyncTask<Object, Object, Object>
{
	final FrgPfSummary	summary;

	FrgPfSummaryUpdateTask(FrgPfSummary summary)
    {
	    this.summary = summary;
    }

	@Override
	protected final Object doInBackground(Object... params)
	{
		ProcessManager pManager = ProcessManager.getInstance();
		ArrayList<AppInfo> procList = pManager.listRunningProcessesWithMemory();

		// get memory usage for each item in adapter
		for (int i = 0; i < summary.adapter.getCount(); i++)
		{
			AppInfo currentApp = (AppInfo) summary.adapter.getItem(i);
			// indexOf relies on AppInfo.equals to match an adapter item with its process entry.
			int idx = procList.indexOf(currentApp);
			if (idx >= 0)
			{
				currentApp.setKind(procList.get(idx).getKind());
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Runs on the UI thread, so the list redraws with the new values.
		summary.adapter.notifyDataSetChanged();
	}
}
