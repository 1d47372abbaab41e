/*
 * Takes a full resource snapshot off the UI thread, then asks the summary to refresh through its
 * handler.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.performance.ResourceMonitor;

final class FrgPfSummaryLoadThread extends Thread
{
	final FrgPfSummary	summary;

	FrgPfSummaryLoadThread(FrgPfSummary summary)
	{
		this.summary = summary;
	}

	@Override
	public final void run()
	{
		ResourceMonitor resourceMonitor = new ResourceMonitor();
		// The snapshot must be stored before the post so the refresh reads the new data.
		summary.snapshot = resourceMonitor.getFullSnapshot();
		summary.handler.post(summary.refreshRunnable);
	}
}
