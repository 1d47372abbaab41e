package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.tablet.dialogs.DlgFrgScanReportDetails;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.scan.ondemand.ScanProgress;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The scan reports (ScanReportStore), newest first: select, delete after a confirmation, share;
 * a row opens DlgFrgScanReportDetails, whose Delete and Share reach clearSelection() and save().
 * checkedStates is indexed like the adapter's rows.
 */
public class FrgScanReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MessageHandler {

	private View				rootView;
	ArrayList					checkedStates;
	int							selectedCount;
	CheckBox					selectAllCheckBox;
	private ScanReportsAdapter	adapter;
	private ScanProgress		selectedReport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllCheckBox.setOnClickListener(this);
		((ListView) rootView.findViewById(R.id.lvReportList)).setOnItemClickListener(this);
		refreshReports();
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

	/**
	 * Drops the reports past their keeping time and lists the rest, none checked.
	 */
	final void refreshReports() {
		ScanReportStore.getInstance().handle(10, null);
		ScanProgress[] reports = ScanReportStore.getInstance().getScanTypes();
		ArrayList items = reports == null ? new ArrayList() : new ArrayList(Arrays.asList(reports));
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = new ScanReportsAdapter(this, getActivity(), items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		resetSelection();
		selectAllCheckBox.setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(R.string.title_scan_reports), " " + items.size()));
	}

	final void resetSelection() {
		selectedCount = 0;
	}

	/**
	 * The delete was confirmed: the checked reports go.
	 */
	@Override
	public void reload() {
		for (int i = 0; i < adapter.mItems.size(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				ScanReportStore.getInstance().onProgress(adapter.mItems.get(i).getId());
			}
		}
		refreshReports();
	}

	/**
	 * Delete in the details dialog.
	 */
	@Override
	public void clearSelection() {
		ScanReportStore.getInstance().onProgress(selectedReport.getId());
		refreshReports();
	}

	/**
	 * Share in the details dialog.
	 */
	@Override
	public void save() {
		ReportListActions.share(this, "ScanReport.txt", getString(R.string.title_scan_report), reportText(selectedReport));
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
	private String reportText(ScanProgress report) {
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
		selectedReport = adapter.mItems.get(position);
		ScanProgress report = selectedReport;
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivShare:
		case R.id.ivDelete:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(view.getId() == R.id.ivShare ? R.string.msg_no_report_to_share : R.string.msg_no_report_to_delete), 0);
			} else if (selectedCount == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), 0);
			} else if (view.getId() == R.id.ivDelete) {
				ReportListActions.confirmDelete(this, selectedCount);
			} else {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < adapter.mItems.size(); i++) {
					if ((Boolean) checkedStates.get(i)) {
						text.append(reportText(adapter.mItems.get(i))).append("-------------------------------\n");
					}
				}
				ReportListActions.share(this, "ScanReport.txt", getString(R.string.title_scan_reports), text.toString());
			}
			break;

		case R.id.cbSelectAll:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), 0);
				selectAllCheckBox.setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAllCheckBox.isChecked());
			}
			selectedCount = selectAllCheckBox.isChecked() ? checkedStates.size() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
