package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * When run, refreshes the reports of the fragment it was built with.
 */
final class ReportsRefreshTask implements Runnable
{
	final FrgAvReports reports;

	ReportsRefreshTask(final FrgAvReports containerClass)
	{
		reports = containerClass;
	}

	@Override
	public final void run()
	{
		reports.refreshReports();
	}
}
