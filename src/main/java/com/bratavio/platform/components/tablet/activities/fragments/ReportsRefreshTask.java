package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * When run, calls FrgAvReports.access$2100 on the fragment it was built with.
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
		FrgAvReports.access$2100(reports);
	}
}
