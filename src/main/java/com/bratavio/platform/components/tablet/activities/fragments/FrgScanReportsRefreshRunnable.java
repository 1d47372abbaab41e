/*
 * Posted to make the scan reports fragment reload its reports.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class FrgScanReportsRefreshRunnable implements Runnable
{
	final FrgScanReports	reports;

	FrgScanReportsRefreshRunnable(FrgScanReports reports)
	{
		this.reports = reports;
	}

	@Override
	public final void run()
	{
		reports.refreshReports();
	}
}
