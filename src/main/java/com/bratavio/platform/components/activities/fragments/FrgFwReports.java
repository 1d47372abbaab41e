/*
 * Shows firewall reports loaded from EventLogger in a list and lets the user share or delete them.
 * checkedStates holds one Boolean per adapter row by position, and selectedCount says how many
 * rows count as checked; sharing, deleting and select-all read both. Tapping a row opens a details
 * dialog and records that row in selectedReport, which save and clearSelection act on. Sharing
 * writes one text file at a fixed path and sends it through a chooser. A DeltaListModule message
 * with id 9 reloads the list on the UI thread.
 */
package com.bratavio.platform.components.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.tablet.activities.fragments.BaseFragment;
import com.bratavio.platform.market.R;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.SettingsHolder;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgFwReportDetails;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FrgFwReports extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageHandler {

	/**
	 * Fixed name, so every share reuses and overwrites the same file.
	 */
	private static final String REPORT_FILE_NAME = "FirewallReport.txt";

	/**
	 * Its size must be at least the adapter's item count, since select-all and the loops index it
	 * by item position.
	 */
	ArrayList checkedStates;
	View rootView;
	CheckBox selectAllBox;
	ReportsListAdapter adapter;
	int selectedCount;
	private FileOutputStream reportStream;
	private OutputStreamWriter reportWriter;
	private File reportFile;
	private ListView reportList;
	private FirewallReport selectedReport;
	private String reportFilePath;
	SettingsHolder reportStore;

	public FrgFwReports() {
		reportStore = new SettingsHolder();
		// report file name
		reportFilePath = FileEntry.getAppDataDir() + REPORT_FILE_NAME;
		// Creates the parent directories up front so createNewFile in the share paths has a
		// directory to write into.
		new File(reportFilePath).getParentFile().mkdirs();
	}

	final void setupList() {

		this.reportList = (ListView) rootView.findViewById(R.id.lvReportList);

		// The adapter and checkedStates are built only on the first call; later calls, as from
		// onResume, rebind the existing adapter and listeners and rewrite the count title.
		if (this.adapter == null) {
			ArrayList list = new ArrayList();

			EventLogger.getInstance();
			FirewallReport[] reports = EventLogger.loadReports();

			for (int i = 0; i < reports.length; i++) {
				list.add(reports[i]);
			}

			this.adapter = new ReportsListAdapter(this, getActivity(), list);
		}

		int count = adapter.getCount();

		if (this.checkedStates == null) {
			this.checkedStates = new ArrayList(count);
			for (int i = 0; i < count; i++) {
				this.checkedStates.add(Boolean.valueOf(false));
			}
		}
		this.reportList.setAdapter(this.adapter);
		this.reportList.setOnItemClickListener(this);
		TextView tvCount = (TextView) rootView
				.findViewById(R.id.tvReportsCountTitle);
		// The count goes in as one string argument with a leading space; for example, 4 reports
		// pass " 4".
		tvCount.setText(String.format(getString(R.string.ttl_fw_reports), " "
				+ count));

		ImageView logshareIcon = (ImageView) rootView
				.findViewById(R.id.ivShare);
		logshareIcon.setOnClickListener(this);

		ImageView delIcon = (ImageView) rootView.findViewById(R.id.ivDelete);
		delIcon.setOnClickListener(this);

		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);

	}

	@Override
	public final int handle(int messageId, Object theMessage) {

		switch (messageId) {
		// Message 9 is posted to the UI thread because view and adapter changes must happen there;
		// it returns 2 after posting and 3 for any other id.
		case 9:
			getActivity().runOnUiThread(new ReportsRefreshRunnable(this));
			return 2;

		default:
			return 3;
		}
	}

	@Override
	public final void reload() {

		// Removes every checked report: each one's id is passed to EventLogger's onProgress, the
		// report is taken out of the adapter, and its check is reset. With nothing checked, only a
		// message is shown.
		if (this.selectedCount > 0) {
			// Iterating a copy keeps indices fixed while adapter.remove shrinks the live list;
			// checkedStates is indexed by the copy's positions. For example, with rows A,B,C and
			// A,C checked, the copy gives A at 0 and C at 2, both are removed, and B is left.
			ArrayList items = new ArrayList(this.adapter.items);

			for (int i = 0; i < items.size(); i++) {
				if ((Boolean) this.checkedStates.get(i)) {

					int reportID = ((FirewallReport) items.get(i))
							.getId();
					EventLogger.getInstance().onProgress(reportID);

					this.adapter.remove(items.get(i));
					this.checkedStates.set(i, Boolean.valueOf(false));
				}
			}

			if (selectAllBox.isChecked()) {
				selectAllBox.setChecked(false);
			}

			this.selectedCount = 0;

			TextView tvCount = (TextView) rootView
					.findViewById(R.id.tvReportsCountTitle);
			tvCount.setText(String.format(getString(R.string.ttl_fw_reports),
					" " + this.adapter.getCount()));

			this.adapter.notifyDataSetChanged();
		} else {
			UiHelper.showCenteredText(getResources().getString(
					R.string.msg_error_select_one_report), 0);
		}
	}

	@Override
	public final void clearSelection() {
		// Acts on the report last tapped in onItemClick, or on the last checked one of a
		// multi-share, so selectedReport must not be null. Its check position is looked up before
		// adapter.remove, while it is still listed.
		EventLogger.getInstance().onProgress(this.selectedReport.getId());

		// set check state of report to false
		this.checkedStates.set(this.adapter.getPosition(this.selectedReport),
				Boolean.valueOf(false));
		this.selectedCount = 0;

		this.adapter.remove(this.selectedReport);
		TextView tvCount = (TextView) rootView
				.findViewById(R.id.tvReportsCountTitle);
		tvCount.setText(String.format(getString(R.string.ttl_fw_reports), " "
				+ adapter.getCount()));

		if (selectAllBox.isChecked()) {
			selectAllBox.setChecked(false);
		}

		// After removal every remaining row is unchecked, matching selectedCount 0 above.
		for (int i = 0; i < this.adapter.items.size(); i++) {
			this.checkedStates.set(i, Boolean.valueOf(false));
		}

		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Shares only selectedReport: its fields go into a fresh file, one labelled line each, which
	 * is then offered through a chooser as a file Uri.
	 */
	@Override
	public final void save() {

		ArrayList uriList = new ArrayList();

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				selectedReport.getAppName());

		String reportDate = selectedReport.getDateText();
		String programVersion = selectedReport.getProgramVersion();
		String virusDbVersion = DateUtils.formatDate(
				selectedReport.getVirusDbDate(), 2);
		String summary = selectedReport.buildMessage();
		String action_Taken = selectedReport
				.getTarget();
		String target = selectedReport.getAppName();

		try {
			File reportFile = new File(reportFilePath);
			// Deleting and recreating the file, plus opening it with append false, leaves only
			// this report in it.
			if (reportFile.exists()) { // if file prev exist, delete it
				reportFile.delete();
			}

			reportFile.createNewFile(); // create report file
			FileOutputStream reportStream = new FileOutputStream(reportFile,
					false); // get fresh stream
			OutputStreamWriter reportWriter = new OutputStreamWriter(
					reportStream);

			reportWriter.write(getString(R.string.lbl_av_date) + reportDate);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_at_version)
					+ programVersion);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_at_virus_database)
					+ virusDbVersion);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_detected)
					+ summary);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_location)
					+ action_Taken);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_action_taken)
					+ target);
			reportWriter.write("\n");
			reportWriter.flush();
			reportWriter.close();

		} catch (IOException io) {
			io.printStackTrace();
		}

		// Sharing depends only on the file existing and being readable, not on whether the writes
		// above succeeded.
		File file = new File(reportFilePath);
		if (file.exists() && file.canRead()) {
			Uri uri = Uri.fromFile(file);
			uriList.add(uri);

			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, "Share via"));

		} else {
			Logger.log("LOGGER", 5,
					"Attachment error for Report.txt");
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// An empty list, or no selection, each end with a message and no file. Otherwise all
		// checked rows go into one file under a header, each block closed by a divider line.
		case R.id.ivShare:
			if (this.adapter.isEmpty()) {
				UiHelper.showCenteredText(getResources().getString(R.string.msg_no_report_to_share), 0);
				break;
			}
			if (selectedCount > 0) {
				ArrayList uriList = new ArrayList();

				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Firewall Report");

				// A snapshot of the items; rows are matched to checkedStates by index.
				ArrayList list = new ArrayList(this.adapter.items);

				try {
					reportFile = new File(reportFilePath);
					if (reportFile != null) {
						if (reportFile.exists()) {// if file prev exist, delete
													// it
							reportFile.delete();
						}

						reportFile.createNewFile(); // create report file
						reportStream = new FileOutputStream(reportFile, false); // get
																				// fresh
																				// stream
						reportWriter = new OutputStreamWriter(reportStream);

						reportWriter.write("Firewall Report");
						reportWriter.write("\n");
						reportWriter.write("-------------------------------");
						reportWriter.write("\n");
					}

					for (int i = 0; i < list.size(); i++) {
						if ((Boolean) checkedStates.get(i)) {
							FirewallReport report = (FirewallReport) this.adapter.items
									.get(i);

							// Overwritten on each checked row, so after the loop selectedReport is
							// the last checked report, which save and clearSelection then use.
							this.selectedReport = report;

							String reportDate = ((FirewallReport) list.get(i))
									.getDateText();
							String programVersion = ((FirewallReport) list
									.get(i)).getProgramVersion();
							String virusDbVersion = DateUtils.formatDate(
									((FirewallReport) list.get(i)).getVirusDbDate(),
									2);
							String summary = selectedReport
									.buildMessage();
							String action_Taken = selectedReport
									.getTarget();
							String target = selectedReport.getAppName();
							// An IOException on one report is printed, and the loop moves on to
							// the next checked row.
							try {
								reportWriter.write(getString(R.string.lbl_av_date)
										+ reportDate);
								reportWriter.write("\n");
								reportWriter
										.write(getString(R.string.lbl_dlg_at_version)
												+ programVersion);
								reportWriter.write("\n");
								reportWriter
										.write(getString(R.string.lbl_dlg_at_virus_database)
												+ virusDbVersion);
								reportWriter.write("\n");
								reportWriter
										.write(getString(R.string.lbl_av_dlg_detected)
												+ summary);
								reportWriter.write("\n");
								reportWriter
										.write(getString(R.string.lbl_av_dlg_location)
										 + action_Taken);
								reportWriter.write("\n");
								reportWriter
										.write(getString(R.string.lbl_av_dlg_action_taken)
												+ target);
								reportWriter.write("\n");
								reportWriter.write("-------------------------------");
								reportWriter.write("\n");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Closing once, after all rows, writes the buffered text out before the file
					// is shared below.
					reportWriter.flush();
					reportWriter.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				File file = new File(reportFilePath);
				if (file.exists() && file.canRead()) {
					Uri uri = Uri.fromFile(file);
					uriList.add(uri);

					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(shareIntent, "Share via"));

					this.adapter.notifyDataSetChanged();
				} else {
					Logger.log("LOGGER", 5,
							"Attachment error for Report.txt");
				}
			} else {
				UiHelper.showCenteredText(getResources().getString(
						R.string.msg_error_select_one_report), 0);
			}
			break;

		case R.id.ivDelete:

			if (this.adapter.isEmpty()) {
				UiHelper.showCenteredText(getResources().getString(
						R.string.msg_no_report_to_delete), 0);
				break;
			}

			// Firstly check for the items in the list then delete
			if (selectedCount > 0) {
				// The message gets the count and the matching plural form; for example,
				// selectedCount 3 gives 3 with the plural for three reports.
				String message = String.format(
						getString(R.string.msg_dlg_detete_report_item),
						selectedCount,
						getResources().getQuantityString(R.plurals.reports,
								selectedCount));

				// Nothing is removed here; a confirmation with yes and no buttons is shown over
				// the details layout.
				DlgFrgConfirmation fmDialog = new DlgFrgConfirmation();
				fmDialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
	    	    fmDialog.setMessage(message);
	    	    fmDialog.setPosition(R.id.fl_detailsLayout);
	    	    fmDialog.setOkText(getActivity().getString(R.string.btn_yes));
	    	    fmDialog.setCancelText(getActivity().getString(R.string.btn_no));
	    	    fmDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
				
			} else {
				UiHelper.showCenteredText(getResources().getString(
						R.string.msg_error_select_one_report), 0);
			}

			break;

		case R.id.cbSelectAll:
			// The live adapter list, not a copy; its size bounds the loop and becomes
			// selectedCount.
			ArrayList list = this.adapter.items;

			// With no reports the box is unchecked again, so it does not stay checked over an
			// empty list.
			if (list.size() == 0) {
				UiHelper.showCenteredText(getResources().getString(
						R.string.msg_no_report_to_select), 0);
				selectAllBox.setChecked(false);
				break;
			}

			for (int i = 0; i < list.size(); i++) {
				// Each row's check takes the box's new state, so one click checks or unchecks all
				// rows.
				this.checkedStates.set(i, this.selectAllBox.isChecked());
			}

			if (!selectAllBox.isChecked()) {
				selectedCount = 0;
			} else {
				selectedCount = list.size();
			}

			this.adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining keeps adapter, checkedStates and selectedCount across recreation, so setupList
		// reuses them instead of reloading.
		setRetainInstance(true); // Retain the fragment during recreation
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.tablet_reports_list, container,
				false);

		// Registers so that handle receives DeltaListModule messages; onDestroyView unregisters
		// with the same 1000, keeping the pair balanced while a view exists.
		DeltaListModule scanner = DeltaListModule.getInstance();
		scanner.register(this, 1000);

		// Runs after inflation because setupList looks up its views in rootView.
		this.setupList();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		DeltaListModule.getInstance().unregister(this, 1000);
		super.onDestroyView();
	}

	/** ************* REPORT DETAILS DIALOG activation **************** */
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {

		// The report chosen here is what clearSelection (Delete) and save (Share) act on.
		this.selectedReport = ((FirewallReport) this.adapter.items
				.get(position));

		String reportDate = selectedReport.getDateText();
		String programVersion = selectedReport.getProgramVersion();
		String virusDbVersion = DateUtils.formatDate(
				selectedReport.getVirusDbDate(), 2);
		// The dialog shows buildSummary, while both share paths write buildMessage; it also
		// receives the event code.
		String summary = selectedReport.buildSummary();
		String action_Taken = selectedReport
				.getTarget();
		String target = selectedReport.getAppName();
		int eventcode = selectedReport.getEventCode();
		final DlgFrgFwReportDetails detailsDialog = new DlgFrgFwReportDetails();
		detailsDialog.setReport(reportDate, programVersion, virusDbVersion,
				summary, action_Taken, target, eventcode);
		detailsDialog.selectDetailsLayout();
		detailsDialog.show(getActivity().getSupportFragmentManager(),"DlgFrgFwReportDetails");
	}

	/**
	 * On first display setupList runs twice, from onCreateView and here; the second run only
	 * rebinds and recounts.
	 */
	public void onResume() {
		super.onResume();

		this.setupList(); // will display newly added reports if any

		// Viewing the list cancels a status notification and resets the secondary threat count to
		// zero.
		StatusNotifier.cancelNotification(13);
		StatusNotifier.setSecondaryThreatCount(0);
	}

}
