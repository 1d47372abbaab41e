/*
 * Reloads the report list from EventLogger on whatever thread it runs on, which
 * FrgFwReports.handle makes the UI thread.
 */
package com.bratavio.platform.components.activities.fragments;

import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;

import java.util.ArrayList;

final class ReportsRefreshRunnable implements Runnable {

	final FrgFwReports reports;

	ReportsRefreshRunnable(final FrgFwReports report) {
		super();
		this.reports = report;
	}

	@Override
	public final void run() {

		ArrayList list = new ArrayList();

		EventLogger.getInstance();
		// Each run reloads all reports rather than merging them into the current rows.
		FirewallReport[] reports = EventLogger.loadReports();

		for (int i = 0; i < reports.length; i++) {
			list.add(reports[i]);
		}

		// With no adapter yet, setupList builds the adapter and checkedStates itself. Otherwise
		// the adapter's contents are replaced in place, every row is unchecked and the count title
		// is rewritten.
		if (this.reports.adapter == null) {
			this.reports.setupList();
		} else {

			// The adapter takes the fetched reports; they set the count shown and the size of the
			// new all-false checkedStates.
			this.reports.adapter.clear();
			this.reports.adapter.addAll(list);
			int count = list.size();
			this.reports.checkedStates = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				this.reports.checkedStates.add(Boolean.valueOf(false));
			}
			TextView tvCount = (TextView) this.reports.rootView
					.findViewById(R.id.tvReportsCountTitle);
			tvCount.setText(String.format(this.reports
					.getString(R.string.ttl_fw_reports), " " + count));

			this.reports.adapter.notifyDataSetChanged();
		}
	}
}
