package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.scan.ondemand.UpdateStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The update reports (UpdateReportStore), newest first: select, delete after a confirmation,
 * share. checkedStates is indexed like the adapter's rows.
 */
public class FrgUpdateReports extends BaseFragment implements View.OnClickListener {

	private View					rootView;
	ArrayList						checkedStates;
	int								selectedCount;
	CheckBox						selectAllCheckBox;
	private UpdateReportsAdapter	adapter;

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
		UpdateReportStore.getInstance().handle(10, null);
		Object[] reports = UpdateReportStore.getUpdateReports();
		ArrayList items = reports == null ? new ArrayList() : new ArrayList(Arrays.asList(reports));
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = new UpdateReportsAdapter(this, getActivity(), items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		resetSelection();
		selectAllCheckBox.setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(R.string.title_update_reports), " " + items.size()));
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
				UpdateReportStore.getInstance().onProgress(adapter.mItems.get(i).getId());
			}
		}
		refreshReports();
	}

	/**
	 * A successful update gives the database's time span, the others their error detail.
	 */
	private String reportText(UpdateStatus report) {
		return getString(R.string.lbl_av_date) + report.formatTimestamp() + "\n"
				+ getString(R.string.lbl_dlg_at_version) + report.getVersion() + "\n"
				+ getString(R.string.lbl_dlg_at_virus_database) + DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n"
				+ report.getStatusText() + "\n"
				+ (report.getStatusCode() == 1 ? report.formatStartTime() + " - " + report.formatEndTime() : report.getDetail()) + "\n";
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
				ReportListActions.share(this, "UpdateReport.txt", getString(R.string.title_update_reports), text.toString());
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
