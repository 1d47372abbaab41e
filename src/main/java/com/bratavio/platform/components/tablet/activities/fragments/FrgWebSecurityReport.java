package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The web security reports (WebSecurityReportStore), newest first: select, delete after a
 * confirmation, share. checkedStates is indexed like the adapter's rows.
 */
public class FrgWebSecurityReport extends BaseFragment implements View.OnClickListener {

	private View					rootView;
	ArrayList						checkedStates;
	int								selectedCount;
	CheckBox						selectAllCheckBox;
	private WebSecurityReportAdapter	adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllCheckBox.setOnClickListener(this);
		refreshReports();
		return rootView;
	}

	/**
	 * Drops the reports past their keeping time and lists the rest, none checked.
	 */
	private void refreshReports() {
		WebSecurityReportStore.getInstance().handle(10, null);
		ArrayList items = new ArrayList(Arrays.asList(WebSecurityReportStore.loadReports()));
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = new WebSecurityReportAdapter(this, getActivity(), items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		resetSelection();
		selectAllCheckBox.setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(R.string.title_websec_reports), " " + items.size()));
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
				WebSecurityReportStore.getInstance().onProgress(adapter.mItems.get(i).getId());
			}
		}
		refreshReports();
	}

	private String reportText(WebSecurityReport report) {
		return getString(R.string.lbl_av_date) + report.getFormattedTimestamp() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ report.getEventDescription() + "\n"
				+ getString(R.string.lbl_ws_prefix_website) + report.getSiteAccessed() + "\n"
				+ getString(R.string.lbl_av_dlg_action_taken) + report.getActionDescription() + "\n";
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
				ReportListActions.share(this, "WebSecurityReport.txt", getString(R.string.title_websec_reports), text.toString());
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
