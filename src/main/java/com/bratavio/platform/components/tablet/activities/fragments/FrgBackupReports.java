package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.BackupReportStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgBackupReportDetails;
import com.bratavio.platform.ui.UiHelper;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The backup reports (BackupManager), newest first: select, delete after a confirmation, share;
 * a row opens DlgFrgBackupReportDetails, whose Delete and Share reach clearSelection() and save().
 * checkedStates is indexed like the adapter's rows.
 */
public class FrgBackupReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View				rootView;
	ArrayList					checkedStates;
	int							checkedCount;
	CheckBox					selectAllBox;
	private BackupReportsAdapter	adapter;
	private BackupReport		selectedReport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		((ListView) rootView.findViewById(R.id.lvReportList)).setOnItemClickListener(this);
		refreshReports();
		return rootView;
	}

	/**
	 * Drops the reports past their keeping time and lists the rest, none checked.
	 */
	private void refreshReports() {
		BackupReportStore.getInstance().handle(10, null);
		ArrayList items = new ArrayList(Arrays.asList(BackupManager.getReports()));
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = new BackupReportsAdapter(this, getActivity(), items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		resetCheckedCount();
		selectAllBox.setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(R.string.list_backup_reports), " " + items.size()));
	}

	final void resetCheckedCount() {
		checkedCount = 0;
	}

	/**
	 * The delete was confirmed: the checked reports go.
	 */
	@Override
	public void reload() {
		for (int i = 0; i < adapter.items.size(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				BackupManager.deleteReport(((BackupReport) adapter.items.get(i)).getId());
			}
		}
		refreshReports();
	}

	/**
	 * Delete in the details dialog.
	 */
	@Override
	public void clearSelection() {
		BackupManager.deleteReport(selectedReport.getId());
		refreshReports();
	}

	/**
	 * Share in the details dialog.
	 */
	@Override
	public void save() {
		ReportListActions.share(this, "BackupReport.txt", getString(R.string.title_dlg_bkup_reports), reportText(selectedReport));
	}

	private String reportText(BackupReport report) {
		return getString(R.string.lbl_dlg_at_report_for) + report.getTypeLabel() + "\n"
				+ getString(R.string.lbl_av_date) + report.getTimestampText() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ report.getStatusText() + "\n"
				+ (report.getReasonText() == null ? "" : report.getReasonText() + "\n")
				+ (report.getDataText() == null ? "" : report.getDataText() + "\n");
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedReport = (BackupReport) adapter.items.get(position);
		DlgFrgBackupReportDetails details = new DlgFrgBackupReportDetails();
		details.setReportValues(selectedReport.getTypeLabel(), selectedReport.getTimestampText(), selectedReport.getVersion(),
				selectedReport.getStatusText(), selectedReport.getReasonText(), selectedReport.getScheduleLabel(),
				selectedReport.getDataText(), selectedReport.getLastBackupText(), selectedReport.getSizeText());
		details.setDetailsLayoutId();
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgBackupReportDetails");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivShare:
		case R.id.ivDelete:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(view.getId() == R.id.ivShare ? R.string.msg_no_report_to_share : R.string.msg_no_report_to_delete), 0);
			} else if (checkedCount == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), 0);
			} else if (view.getId() == R.id.ivDelete) {
				ReportListActions.confirmDelete(this, checkedCount);
			} else {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < adapter.items.size(); i++) {
					if ((Boolean) checkedStates.get(i)) {
						text.append(reportText((BackupReport) adapter.items.get(i))).append("-------------------------------\n");
					}
				}
				ReportListActions.share(this, "BackupReport.txt", getString(R.string.list_backup_reports), text.toString());
			}
			break;

		case R.id.cbSelectAll:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), 0);
				selectAllBox.setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAllBox.isChecked());
			}
			checkedCount = selectAllBox.isChecked() ? checkedStates.size() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
