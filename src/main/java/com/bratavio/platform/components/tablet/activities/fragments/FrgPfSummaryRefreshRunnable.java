/*
 * Posted by the load thread to run the summary refresh on the handler's thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class FrgPfSummaryRefreshRunnable implements Runnable
{
	final FrgPfSummary	summary;

	FrgPfSummaryRefreshRunnable(FrgPfSummary summary)
	{
		this.summary = summary;
	}

	@Override
	public final void run()
	{
		summary.refreshSummary();
	}
}
