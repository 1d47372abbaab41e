package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.ArrayAdapter;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The web security reports (WebSecurityReportStore).
 */
public class FrgWebSecurityReport extends ReportListFragment {

	public FrgWebSecurityReport() {
		super(R.string.title_websec_reports, 0, "WebSecurityReport.txt");
	}

	@Override
	final ArrayList loadReports() {
		WebSecurityReportStore.getInstance().handle(10, null);
		return new ArrayList(Arrays.asList(WebSecurityReportStore.loadReports()));
	}

	@Override
	final ArrayAdapter createAdapter(ArrayList reports) {
		return new WebSecurityReportAdapter(this, getActivity(), reports);
	}

	@Override
	final void deleteReport(Object report) {
		WebSecurityReportStore.getInstance().onProgress(((WebSecurityReport) report).getId());
	}

	final void resetSelection() {
		selectedCount = 0;
	}

	@Override
	final String reportText(Object websec) {
		WebSecurityReport report = (WebSecurityReport) websec;
		return getString(R.string.lbl_av_date) + report.getFormattedTimestamp() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ report.getEventDescription() + "\n"
				+ getString(R.string.lbl_ws_prefix_website) + report.getSiteAccessed() + "\n"
				+ getString(R.string.lbl_av_dlg_action_taken) + report.getActionDescription() + "\n";
	}
}
