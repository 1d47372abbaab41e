package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.BackupReportStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgBackupReportDetails;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The backup reports (BackupManager); a row opens DlgFrgBackupReportDetails.
 */
public class FrgBackupReports extends ReportListFragment implements AdapterView.OnItemClickListener {

	int			checkedCount;
	CheckBox	selectAllBox;

	public FrgBackupReports() {
		super(R.string.list_backup_reports, R.string.title_dlg_bkup_reports, "BackupReport.txt");
	}

	@Override
	final ArrayList loadReports() {
		BackupReportStore.getInstance().handle(10, null);
		return new ArrayList(Arrays.asList(BackupManager.getReports()));
	}

	@Override
	final ArrayAdapter createAdapter(ArrayList reports) {
		return new BackupReportsAdapter(this, getActivity(), reports);
	}

	@Override
	final void deleteReport(Object report) {
		BackupManager.deleteReport(((BackupReport) report).getId());
	}

	@Override
	final void setSelectAll(CheckBox box) {
		selectAllBox = box;
	}

	@Override
	final int getCheckedCount() {
		return checkedCount;
	}

	@Override
	final void setCheckedCount(int count) {
		checkedCount = count;
	}

	final void resetCheckedCount() {
		checkedCount = 0;
	}

	@Override
	final String reportText(Object backup) {
		BackupReport report = (BackupReport) backup;
		return getString(R.string.lbl_dlg_at_report_for) + report.getTypeLabel() + "\n"
				+ getString(R.string.lbl_av_date) + report.getTimestampText() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ report.getStatusText() + "\n"
				+ (report.getReasonText() == null ? "" : report.getReasonText() + "\n")
				+ (report.getDataText() == null ? "" : report.getDataText() + "\n");
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BackupReport report = (BackupReport) items.get(position);
		selectedReport = report;
		DlgFrgBackupReportDetails details = new DlgFrgBackupReportDetails();
		details.setReportValues(report.getTypeLabel(), report.getTimestampText(), report.getVersion(), report.getStatusText(),
				report.getReasonText(), report.getScheduleLabel(), report.getDataText(), report.getLastBackupText(),
				report.getSizeText());
		details.setDetailsLayoutId();
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgBackupReportDetails");
	}
}
