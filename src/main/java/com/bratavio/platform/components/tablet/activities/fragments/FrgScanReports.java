package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.tablet.dialogs.DlgFrgScanReportDetails;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.scan.ondemand.ScanProgress;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The scan reports (ScanReportStore); a row opens DlgFrgScanReportDetails.
 */
public class FrgScanReports extends ReportListFragment implements AdapterView.OnItemClickListener, MessageHandler {

	public FrgScanReports() {
		super(R.string.title_scan_reports, R.string.title_scan_report, "ScanReport.txt");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Event 44: a scan report was written.
		DeltaListModule.getInstance().register(this, 1000);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		DeltaListModule.getInstance().unregister(this, 1000);
		super.onDestroyView();
	}

	@Override
	public final int handle(int messageId, Object message) {
		if (messageId == 44 && getActivity() != null) {
			getActivity().runOnUiThread(new FrgScanReportsRefreshRunnable(this));
			return 2;
		}
		return 3;
	}

	@Override
	final ArrayList loadReports() {
		ScanReportStore.getInstance().handle(10, null);
		ScanProgress[] reports = ScanReportStore.getInstance().getScanTypes();
		return reports == null ? new ArrayList() : new ArrayList(Arrays.asList(reports));
	}

	@Override
	final ArrayAdapter createAdapter(ArrayList reports) {
		return new ScanReportsAdapter(this, getActivity(), reports);
	}

	@Override
	final void deleteReport(Object report) {
		ScanReportStore.getInstance().onProgress(((ScanProgress) report).getId());
	}

	final void resetSelection() {
		selectedCount = 0;
	}

	private String status(ScanProgress report) {
		switch (report.getPendingCount()) {
		case 1:
			return getString(R.string.lbl_dlg_scan_failed);
		case 3:
			return getString(R.string.lbl_dlg_scan_interrupted);
		case 4:
			return getString(R.string.lbl_dlg_scan_completed);
		default:
			return "";
		}
	}

	/**
	 * The stored counts sit under other names (ScanReportStore): repaired = skipped, deleted =
	 * quarantined, quarantined = error, skipped = cleaned.
	 */
	@Override
	final String reportText(Object progress) {
		ScanProgress report = (ScanProgress) progress;
		return getString(R.string.lbl_dlg_at_report_for) + report.getScanTypeName() + "\n"
				+ getString(R.string.lbl_av_date) + DateUtils.formatDate(report.getStartTime(), 2) + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersionName() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getDatabaseDate(), 2) + "\n"
				+ getString(R.string.lbl_dlg_Scan_Started) + DateUtils.formatDate(report.getStartTime(), 1) + "\n"
				+ getString(R.string.lbl_dlg_Scan_finished) + DateUtils.formatDate(report.getElapsedTime(), 1) + "\n"
				+ getString(R.string.lbl_dlg_scan_files_Scanned) + report.getScannedCount() + "\n"
				+ getString(R.string.lbl_dlg_scan_threats_detected) + report.getThreatCount() + "\n"
				+ getString(R.string.lbl_dlg_scan_files_repaired) + report.getSkippedCount() + "\n"
				+ getString(R.string.lbl_dlg_scan_files_deleted) + report.getQuarantinedCount() + "\n"
				+ getString(R.string.lbl_dlg_scan_files_quarantined) + report.getErrorCount() + "\n"
				+ getString(R.string.lbl_dlg_scan_files_skipped) + report.getCleanedCount() + "\n" + status(report) + "\n";
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ScanProgress report = (ScanProgress) items.get(position);
		selectedReport = report;
		ArrayList threats = new ArrayList();
		Object[] found = ProtectionSettings.getThreatsForType(report.getId());
		if (found != null) {
			threats.addAll(Arrays.asList(found));
		}
		DlgFrgScanReportDetails details = new DlgFrgScanReportDetails();
		details.setReportDetails(report.getScanTypeName(), DateUtils.formatDate(report.getStartTime(), 2), report.getVersionName(),
				DateUtils.formatDate(report.getDatabaseDate(), 2), DateUtils.formatDate(report.getStartTime(), 1),
				DateUtils.formatDate(report.getElapsedTime(), 1), String.valueOf(report.getScannedCount()),
				String.valueOf(report.getThreatCount()), String.valueOf(report.getSkippedCount()),
				String.valueOf(report.getQuarantinedCount()), String.valueOf(report.getErrorCount()),
				String.valueOf(report.getCleanedCount()), status(report), threats);
		details.setDetailsLayoutId();
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgScanReportDetails");
	}
}
