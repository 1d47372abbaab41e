package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAvReportDetails;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.ArrayList;

/**
 * The virus protection reports (ReportDatabase); a row opens DlgFrgAvReportDetails. Opening it
 * clears the threat notifications, as the phone list does.
 */
public class FrgAvReports extends ReportListFragment implements AdapterView.OnItemClickListener, MessageHandler {

	int			checkedCount;
	CheckBox	selectAll;

	public FrgAvReports() {
		super(R.string.title_virus_protection_reports, R.string.title_virus_protection_report, "VirusProtectionReport.txt");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StatusNotifier.cancelNotification(4);
		StatusNotifier.setVirusCount(0);
		StatusNotifier.cancelNotification(13);
		StatusNotifier.setSecondaryThreatCount(0);
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Event 9: a threat report was written.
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
		if (messageId == 9 && getActivity() != null) {
			getActivity().runOnUiThread(new ReportsRefreshTask(this));
			return 2;
		}
		return 3;
	}

	@Override
	final ArrayList loadReports() {
		ReportDatabase.getInstance().handle(10, null);
		return ReportDatabase.getInstance().getAllReports();
	}

	@Override
	final ArrayAdapter createAdapter(ArrayList reports) {
		return new ThreatListAdapter(this, getActivity(), reports);
	}

	@Override
	final void deleteReport(Object report) {
		ReportDatabase.getInstance().onProgress(((ThreatRecord) report).getId());
	}

	@Override
	final void setSelectAll(CheckBox box) {
		selectAll = box;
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

	/**
	 * The record keeps the virus name as its path and the file location as its hash
	 * (ReportDatabase).
	 */
	@Override
	final String reportText(Object record) {
		ThreatRecord report = (ThreatRecord) record;
		return getString(R.string.lbl_av_date) + report.getFormattedTime() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ getString(R.string.lbl_av_dlg_detected) + report.getPath() + "\n"
				+ getString(R.string.lbl_av_dlg_location) + report.getHash() + "\n"
				+ getString(R.string.lbl_av_dlg_action_taken) + report.getDescription() + "\n";
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ThreatRecord report = (ThreatRecord) items.get(position);
		selectedReport = report;
		DlgFrgAvReportDetails details = new DlgFrgAvReportDetails();
		details.setReportValues(report.getFormattedTime(), report.getVersion(), DateUtils.formatDate(report.getVirusDbDate(), 2),
				report.getPath(), report.getHash(), report.getDescription());
		details.setDetailsLayoutId();
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgAvReportDetails");
	}
}
