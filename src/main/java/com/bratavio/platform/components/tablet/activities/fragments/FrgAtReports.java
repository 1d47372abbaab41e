package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtReportDetails;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tablet anti-theft reports pane (model: FrgFwReports). checkedStates runs parallel to the adapter
 * rows. The details dialog's Delete reaches clearSelection and its Share reaches save; deleting the
 * checked rows asks first, and OK reaches reload.
 */
public class FrgAtReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String REPORT_FILE_NAME = "AntitheftReport.txt";

	View currentView;
	ArrayList checkedStates;
	int selectedCount;
	CheckBox selectAllBox;
	private View rootView;
	private ReportsAdapter adapter;
	private AntiTheftReport selectedReport;

	static void handleSelectionUnderflow(FrgAtReports reports) {
		reports.selectedCount = 0;
	}

	private void loadReports() {
		AntitheftReportStore.getInstance();
		ArrayList list = new ArrayList(Arrays.asList(AntitheftReportStore.loadReports()));
		checkedStates = new ArrayList(list.size());
		for (int i = 0; i < list.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		selectedCount = 0;
		selectAllBox.setChecked(false);
		adapter = new ReportsAdapter(this, getActivity(), list);
		ListView reportList = (ListView) rootView.findViewById(R.id.lvReportList);
		reportList.setAdapter(adapter);
		reportList.setOnItemClickListener(this);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
				.setText(String.format(getString(R.string.ttl_at_reports), " " + list.size()));
	}

	/**
	 * Writes the given reports to the shared report file and offers it through a chooser.
	 */
	private void shareReports(ArrayList reports) {
		File file = new File(FileEntry.getAppDataDir() + REPORT_FILE_NAME);
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, false);
			for (int i = 0; i < reports.size(); i++) {
				AntiTheftReport report = (AntiTheftReport) reports.get(i);
				writer.write(getString(R.string.lbl_av_date) + report.getFormattedDate() + "\n");
				writer.write(getString(R.string.lbl_dlg_at_version) + report.getProgramVersion() + "\n");
				writer.write(getString(R.string.lbl_dlg_at_virus_database)
						+ DateUtils.formatDate(report.getVirusDbDate(), 2) + "\n");
				writer.write(getString(R.string.lbl_at_status_key) + ": " + report.getMessage() + "\n");
				writer.write(getString(R.string.lbl_at_reason_key) + ": " + report.getDetails() + "\n");
				writer.write("-------------------------------\n");
			}
			writer.close();
		} catch (IOException e) {
			Logger.log("LOGGER", 5, "Attachment error for " + REPORT_FILE_NAME);
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.list_antithft_reports));
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	private ArrayList checkedReports() {
		ArrayList checked = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				checked.add(adapter.getItem(i));
			}
		}
		return checked;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		loadReports();
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivShare:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_share), 0);
			} else if (selectedCount > 0) {
				shareReports(checkedReports());
			} else {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), 0);
			}
			break;
		case R.id.ivDelete:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_delete), 0);
			} else if (selectedCount > 0) {
				DlgFrgConfirmation dialog = new DlgFrgConfirmation();
				dialog.setTitle(getString(R.string.title_dlg_confirm));
				dialog.setMessage(String.format(getString(R.string.msg_dlg_detete_report_item), selectedCount,
						getResources().getQuantityString(R.plurals.reports, selectedCount)));
				dialog.setPosition(R.id.fl_detailsLayout);
				dialog.setOkText(getString(R.string.btn_yes));
				dialog.setCancelText(getString(R.string.btn_no));
				dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			} else {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), 0);
			}
			break;
		case R.id.cbSelectAll:
			// Every row takes the box's state; an empty list leaves the box unchecked.
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), 0);
				selectAllBox.setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAllBox.isChecked());
			}
			selectedCount = selectAllBox.isChecked() ? checkedStates.size() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedReport = (AntiTheftReport) adapter.getItem(position);
		DlgFrgAtReportDetails details = new DlgFrgAtReportDetails();
		details.setDetailsLayoutId();
		details.setReportValues(selectedReport.getFormattedDate(), selectedReport.getProgramVersion(),
				DateUtils.formatDate(selectedReport.getVirusDbDate(), 2), selectedReport.getMessage(),
				selectedReport.getDetails());
		details.show(getActivity().getSupportFragmentManager(), "DlgFrgAtReportDetails");
	}

	/**
	 * Delete confirmed: the checked reports leave the store.
	 */
	@Override
	public void reload() {
		ArrayList checked = checkedReports();
		for (int i = 0; i < checked.size(); i++) {
			AntitheftReportStore.getInstance().onProgress(((AntiTheftReport) checked.get(i)).getId());
		}
		loadReports();
	}

	/**
	 * Delete in the details dialog.
	 */
	@Override
	public void clearSelection() {
		AntitheftReportStore.getInstance().onProgress(selectedReport.getId());
		loadReports();
	}

	/**
	 * Share in the details dialog.
	 */
	@Override
	public void save() {
		shareReports(new ArrayList(Arrays.asList(selectedReport)));
	}
}
