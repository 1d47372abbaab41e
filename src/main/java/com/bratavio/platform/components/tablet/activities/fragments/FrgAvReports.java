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
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAvReportDetails;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.ArrayList;

/**
 * The virus protection reports (ReportDatabase), newest first: select, delete after a
 * confirmation, share; a row opens DlgFrgAvReportDetails, whose Delete and Share reach
 * clearSelection() and save(). Opening it clears the threat notifications, as the phone list
 * does. checkedStates is indexed like the adapter's rows.
 */
public class FrgAvReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MessageHandler {

	private View				rootView;
	ArrayList					checkedStates;
	int							checkedCount;
	CheckBox					selectAll;
	private ThreatListAdapter	adapter;
	private ThreatRecord		selectedReport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAll.setOnClickListener(this);
		((ListView) rootView.findViewById(R.id.lvReportList)).setOnItemClickListener(this);
		StatusNotifier.cancelNotification(4);
		StatusNotifier.setVirusCount(0);
		StatusNotifier.cancelNotification(13);
		StatusNotifier.setSecondaryThreatCount(0);
		refreshReports();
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

	/**
	 * Drops the reports past their keeping time and lists the rest, none checked.
	 */
	final void refreshReports() {
		ReportDatabase.getInstance().handle(10, null);
		ArrayList items = ReportDatabase.getInstance().getAllReports();
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = new ThreatListAdapter(this, getActivity(), items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		resetCheckedCount();
		selectAll.setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(R.string.title_virus_protection_reports), " " + items.size()));
	}

	final void resetCheckedCount() {
		checkedCount = 0;
	}

	/**
	 * The delete was confirmed: the checked reports go.
	 */
	@Override
	public void reload() {
		for (int i = 0; i < adapter.threats.size(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				ReportDatabase.getInstance().onProgress(((ThreatRecord) adapter.threats.get(i)).getId());
			}
		}
		refreshReports();
	}

	/**
	 * Delete in the details dialog.
	 */
	@Override
	public void clearSelection() {
		ReportDatabase.getInstance().onProgress(selectedReport.getId());
		refreshReports();
	}

	/**
	 * Share in the details dialog.
	 */
	@Override
	public void save() {
		ReportListActions.share(this, "VirusProtectionReport.txt", getString(R.string.title_virus_protection_report), reportText(selectedReport));
	}

	/**
	 * The record keeps the virus name as its path and the file location as its hash
	 * (ReportDatabase).
	 */
	private String reportText(ThreatRecord report) {
		return getString(R.string.lbl_av_date) + report.getFormattedTime() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ getString(R.string.lbl_av_dlg_detected) + report.getPath() + "\n"
				+ getString(R.string.lbl_av_dlg_location) + report.getHash() + "\n"
				+ getString(R.string.lbl_av_dlg_action_taken) + report.getDescription() + "\n";
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedReport = (ThreatRecord) adapter.threats.get(position);
		DlgFrgAvReportDetails details = new DlgFrgAvReportDetails();
		details.setReportValues(selectedReport.getFormattedTime(), selectedReport.getVersion(),
				DateUtils.formatDate(selectedReport.getVirusDbDate(), 2), selectedReport.getPath(), selectedReport.getHash(),
				selectedReport.getDescription());
		details.setDetailsLayoutId();
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgAvReportDetails");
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
				for (int i = 0; i < adapter.threats.size(); i++) {
					if ((Boolean) checkedStates.get(i)) {
						text.append(reportText((ThreatRecord) adapter.threats.get(i))).append("-------------------------------\n");
					}
				}
				ReportListActions.share(this, "VirusProtectionReport.txt", getString(R.string.title_virus_protection_reports), text.toString());
			}
			break;

		case R.id.cbSelectAll:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), 0);
				selectAll.setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAll.isChecked());
			}
			checkedCount = selectAll.isChecked() ? checkedStates.size() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
