package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.ArrayAdapter;

import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.scan.ondemand.UpdateStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The update reports (UpdateReportStore).
 */
public class FrgUpdateReports extends ReportListFragment {

	public FrgUpdateReports() {
		super(R.string.title_update_reports, 0, "UpdateReport.txt");
	}

	@Override
	final ArrayList loadReports() {
		UpdateReportStore.getInstance().handle(10, null);
		Object[] reports = UpdateReportStore.getUpdateReports();
		return reports == null ? new ArrayList() : new ArrayList(Arrays.asList(reports));
	}

	@Override
	final ArrayAdapter createAdapter(ArrayList reports) {
		return new UpdateReportsAdapter(this, getActivity(), reports);
	}

	@Override
	final void deleteReport(Object report) {
		UpdateReportStore.getInstance().onProgress(((UpdateStatus) report).getId());
	}

	final void resetSelection() {
		selectedCount = 0;
	}

	/**
	 * A successful update gives the database's time span, the others their error detail.
	 */
	@Override
	final String reportText(Object status) {
		UpdateStatus report = (UpdateStatus) status;
		return getString(R.string.lbl_av_date) + report.formatTimestamp() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ report.getStatusText() + "\n"
				+ (report.getStatusCode() == 1 ? report.formatStartTime() + " - " + report.formatEndTime() : report.getDetail()) + "\n";
	}
}
