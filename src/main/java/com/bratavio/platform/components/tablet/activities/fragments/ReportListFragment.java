package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A tablet report list on tablet_reports_list, newest first: select, delete after a confirmation
 * (OK reaches reload()), share of the checked reports as a file, as FrgFwReports does. A list with
 * a details dialog implements AdapterView.OnItemClickListener and shows selectedReport; the
 * dialog's Delete and Share reach clearSelection() and save(). checkedStates is indexed like the
 * adapter's rows; the checked count and the select-all box stand under the names the list's
 * adapter uses.
 */
abstract class ReportListFragment extends BaseFragment implements View.OnClickListener {

	private View			rootView;
	ArrayList				checkedStates;
	ArrayList				items;
	private ArrayAdapter	adapter;
	Object					selectedReport;
	private final int		titleId;
	private final int		reportTitleId;
	private final String	fileName;

	/**
	 * titleId is the count title and the subject of a shared list, reportTitleId the subject of a
	 * report shared from its details.
	 */
	ReportListFragment(int titleId, int reportTitleId, String fileName) {
		this.titleId = titleId;
		this.reportTitleId = reportTitleId;
		this.fileName = fileName;
	}

	/** Drops the reports past their keeping time and returns the rest. */
	abstract ArrayList loadReports();

	abstract ArrayAdapter createAdapter(ArrayList reports);

	abstract String reportText(Object report);

	abstract void deleteReport(Object report);

	/** The scan, update and web-security adapters read these names; the others keep their own. */
	int selectedCount;
	CheckBox selectAllCheckBox;

	void setSelectAll(CheckBox box) {
		selectAllCheckBox = box;
	}

	int getCheckedCount() {
		return selectedCount;
	}

	void setCheckedCount(int count) {
		selectedCount = count;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		setSelectAll(selectAllBox());
		selectAllBox().setOnClickListener(this);
		if (this instanceof AdapterView.OnItemClickListener) {
			((ListView) rootView.findViewById(R.id.lvReportList)).setOnItemClickListener((AdapterView.OnItemClickListener) this);
		}
		refreshReports();
		return rootView;
	}

	private CheckBox selectAllBox() {
		return (CheckBox) rootView.findViewById(R.id.cbSelectAll);
	}

	/**
	 * Lists the reports, none checked.
	 */
	final void refreshReports() {
		items = loadReports();
		checkedStates = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		adapter = createAdapter(items);
		((ListView) rootView.findViewById(R.id.lvReportList)).setAdapter(adapter);
		setCheckedCount(0);
		selectAllBox().setChecked(false);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(String.format(getString(titleId), " " + items.size()));
	}

	/**
	 * The delete was confirmed: the checked reports go.
	 */
	@Override
	public void reload() {
		for (int i = 0; i < items.size(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				deleteReport(items.get(i));
			}
		}
		refreshReports();
	}

	/**
	 * Delete in the details dialog.
	 */
	@Override
	public void clearSelection() {
		deleteReport(selectedReport);
		refreshReports();
	}

	/**
	 * Share in the details dialog.
	 */
	@Override
	public void save() {
		share(getString(reportTitleId), reportText(selectedReport));
	}

	/**
	 * Writes text to fileName in the app data folder and offers the file through a chooser.
	 */
	private void share(String subject, String text) {
		File file = new File(FileEntry.getAppDataDir() + fileName);
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, false);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Logger.log("LOGGER", 5, "Attachment error for " + fileName, e);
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
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivShare:
		case R.id.ivDelete:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(view.getId() == R.id.ivShare ? R.string.msg_no_report_to_share : R.string.msg_no_report_to_delete), 0);
			} else if (getCheckedCount() == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), 0);
			} else if (view.getId() == R.id.ivDelete) {
				DlgFrgConfirmation dialog = new DlgFrgConfirmation();
				dialog.setTitle(getString(R.string.title_dlg_confirm));
				dialog.setMessage(getString(R.string.msg_dlg_detete_report_item, getCheckedCount(),
						getResources().getQuantityString(R.plurals.reports, getCheckedCount())));
				dialog.setPosition(R.id.fl_detailsLayout);
				dialog.setOkText(getString(R.string.btn_yes));
				dialog.setCancelText(getString(R.string.btn_no));
				dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			} else {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < items.size(); i++) {
					if ((Boolean) checkedStates.get(i)) {
						text.append(reportText(items.get(i))).append("-------------------------------\n");
					}
				}
				share(getString(titleId), text.toString());
			}
			break;

		case R.id.cbSelectAll:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), 0);
				selectAllBox().setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAllBox().isChecked());
			}
			setCheckedCount(selectAllBox().isChecked() ? checkedStates.size() : 0);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
