/*
 * Shows quarantined files as a checkable list and restores or deletes the ticked ones. Entries
 * come from the paths QuarantineManager lists, each turned into a record by QuarantineDb.
 * checkedFlags holds one Boolean per adapter item at the same index, and selectedCount is the
 * number ticked. The restore and delete icons set restoreMode and ask for confirmation. reload
 * then shows a wait dialog and passes the ticked entries to a ScanTask, with true for restore and
 * false for delete. onDetach gets the outcome, removes the handled entries, rebuilds the list and
 * shows a QuarantineResultDialog with the text prepared before the task started.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;
import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.TabletDialog;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.platform.virusprotection.ScanTask;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Fragment listing quarantined files, with restore and delete actions.
 * 
 */
public class FrgToolsQuarantineList extends BaseFragment
				implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {

	private View rootView;

	private ListView listView;

	private QuarantineListAdapter adapter;
	private ScanTask restoreDeleteTask;

	/**
	 * Parallel to the adapter's items: index i is the ticked state of item i. It is rebuilt to all
	 * false whenever the list is reloaded.
	 */
	ArrayList checkedFlags;
	/**
	 * Paths last listed by QuarantineManager; null is treated the same as no entries.
	 */
	private String[] reportPaths;
	/**
	 * Kept in step by the adapter and by select-all, and reset to 0 after each successful run.
	 */
	int selectedCount;
	CheckBox selectAllBox;
	
	/**
	 * Set before a run starts and shown only after the run succeeds.
	 */
	private String dialogMessage;
	private String dialogTitle;

	/**
	 * Handed to every ScanTask this fragment starts.
	 */
	private ProtectionSettings protectionSettings = new ProtectionSettings();

	/**
	 * Set by the icon clicked last; reload reads it to choose between restore and delete.
	 */
	boolean restoreMode = false;
	
	private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();

	/**
	 * Updates the reports count for the list.
	 * 
	 * @param count New count.
	 */
	private void updateReportCount(int count) {
		// Skips the update while the fragment is not attached, when its view and resources may not
		// be usable.
		if (isAdded() == false) {
			return;
		}

		TextView reportsCount = (TextView) this.rootView.findViewById(R.id.tvReportsCount);
		// The count gets a leading space, so 3 is shown as " 3".
		reportsCount.setText(" " + count);
	}

	/**
	 * Adds parsed reports to list adapter.
	 * 
	 * @param reports List of reports to be added.
	 */
	@SuppressWarnings("unchecked")
	private void addReports(ArrayList reports) {
		// addAll is only called from Honeycomb up; older versions get the reports added one at a
		// time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.adapter.addAll(reports);
		}
		else {
			for (Object report : reports) {
				this.adapter.add((QuarantineEntry) report);
			}
		}
	}

	/**
	 * Loads the quarantine entries and lists them.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadReports() {
		ArrayList reports = new ArrayList();
		// A null or empty result gives an empty list and a count of 0.
		this.reportPaths = QuarantineManager.getInstance().listEntries();
		if ((this.reportPaths != null) && (this.reportPaths.length != 0)) {
			for (final String reportPath : this.reportPaths) {
				reports.add(QuarantineDb.getRecord(reportPath));
			}
		}

		final int totReports = reports.size();

		// Flags are sized to the new reports and all unticked, so index i stays aligned with
		// adapter item i.
		this.checkedFlags = new ArrayList(totReports);

		for (int i = 0; i < totReports; i++) {
			this.checkedFlags.add(false);
		}

		// Clear old reports first
		this.adapter.clear();

		this.addReports(reports);

		this.adapter.notifyDataSetChanged();

		this.updateReportCount(totReports);
	}

	@SuppressWarnings("unchecked")
	private void deleteSelected() {

		// With a count of 0 only an error toast shows and no task starts.
		if (this.selectedCount > 0) {
			// Making the copy of the report objects list.
			final ArrayList arGet = new ArrayList(this.adapter.mItems);
			// Making an empty arraylist to store the selected report objects.
			final ArrayList arSend = new ArrayList();

			// Walks a copy of the items alongside checkedFlags; for example, items A, B, C with
			// flags false, true, true send B and C.
			for (int i = 0; i < arGet.size(); i++) {
				// Checking whether the respective checkbox is checked or not.
				final boolean chkObj = (Boolean) this.checkedFlags.get(i);
				// Adding the selected object to the arSend list.
				if (chkObj) {
					arSend.add(arGet.get(i));
				}
			}

			// Stored here for onDetach; with 2 selected, the message is formatted with 2 and the
			// plural form of files for 2.
			this.dialogTitle = this.getResources().getString(R.string.title_dialog_delete);
			this.dialogMessage = String.format(this.getString(R.string.msg_dlg_delete_successfull), this.selectedCount, this
							.getResources().getQuantityString(R.plurals.files, this.selectedCount));

			// false asks the task to delete; reload passes true for restore.
			this.restoreDeleteTask = new ScanTask(Objects.requireNonNull(this.protectionSettings), this, arSend, false);
			this.restoreDeleteTask.execute();

		}
		else {
			UiHelper.showCenteredText(this.getActivity().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void reload() {
		// Both branches show the same non-cancelable wait dialog, under one tag, before any work
		// starts.
		if (this.restoreMode == true) {
			this.waitDialog.setMessageAndCancelable(this.getString(R.string.msg_please_wait), false);
			this.waitDialog.show(this.getActivity().getSupportFragmentManager(), "qntFileRestore");

			if (this.selectedCount > 0) {
				// Making the copy of the report objects list.
				final ArrayList arGet = new ArrayList(this.adapter.mItems);
				// Making an empty arraylist to store the selected report objects.
				final ArrayList arSend = new ArrayList();

				for (int i = 0; i < arGet.size(); i++) {
					// Checking whether the respective checkbox is checked or not.
					final boolean chkObj = (Boolean) this.checkedFlags.get(i);
					// Adding the selected object to the arSend list.
					if (chkObj) {
						arSend.add(arGet.get(i));
					}
				} // for

				// Restore wording is stored now and shown only after the run succeeds.
				this.dialogTitle = this.getResources().getString(R.string.title_dialog_restore);
				this.dialogMessage = String.format(this.getString(R.string.msg_dlg_restore_successfull), this.selectedCount, this
									.getResources().getQuantityString(R.plurals.files, this.selectedCount));

				this.restoreDeleteTask = new ScanTask(Objects.requireNonNull(this.protectionSettings), this, arSend, true);
				this.restoreDeleteTask.execute();

			}
			else {
				UiHelper.showCenteredText(this.getResources().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
			}
		}
		else {
			this.waitDialog.setMessageAndCancelable(this.getString(R.string.msg_please_wait), false);
			this.waitDialog.show(this.getActivity().getSupportFragmentManager(), "qntFileRestore");

			this.deleteSelected();
		}
	}// reload method

	/** Called by the adapter when the count runs below zero. */
	void resetSelection() {
		this.selectedCount = 0;
	}

	@Override
	public final void onAttach(ScanResult req) {
	}

	@Override
	public final void onDetach(ScanResult req) {
		// Closes the wait dialog shown by reload, whatever the outcome.
		this.waitDialog.dismiss();

		// On success the ticked items are removed while walking a copy, so indices keep matching
		// checkedFlags as the adapter shrinks.
		if (req.getEnabled()) {
			try {
				// Making the copy of the report objects list.
				final ArrayList arGet = new ArrayList(this.adapter.mItems);
				for (int i = 0; i < arGet.size(); i++) {
					// Checking whether the respective checkbox is checked or not.
					final boolean chkObj = (Boolean) this.checkedFlags.get(i);
					// Removing the selected object from the adapter.
					if (chkObj) {
						this.adapter.remove((QuarantineEntry) arGet.get(i));
						this.checkedFlags.set(i, false);
					}
				}// for

				// Select-all is cleared because the ticked entries are gone.
				if (this.selectAllBox.isChecked()) {
					this.selectAllBox.setChecked(false);
				}

				// Rebuilds the list from QuarantineManager, which also resets every flag and the
				// count label.
				this.loadReports();

				this.selectedCount = 0;

				final QuarantineResultDialog resultFragment = new QuarantineResultDialog();
				// setContent is static and must run before show, since the dialog reads the shared
				// title and message when it builds itself.
				QuarantineResultDialog.setContent(this.dialogTitle, this.dialogMessage);
				resultFragment.show(this.getFragmentManager(), "QuarantineResultDialog");

				this.adapter.notifyDataSetChanged();

			}
			catch (Exception e) {
				// Any exception in the success path is only printed, and the result dialog may
				// then not appear.
				e.printStackTrace();
			}
		}
		else {
			// On failure the dialog shows the restore-failed title with the SD-card-removed text,
			// for both restore and delete.
			final QuarantineResultDialog resultFragment = new QuarantineResultDialog();
			QuarantineResultDialog.setContent(this.getResources().getString(R.string.msg_at_restore_failed), this.getResources()
							.getString(R.string.msg_at_SD_card_removed));
			resultFragment.show(this.getFragmentManager(), "QuarantineResultDialog");
		}
		// Cleared in both cases so no finished task is kept.
		this.restoreDeleteTask = null;

	}

	@Override
	public void onClick(View view) {

		// Restore and delete follow the same steps: set restoreMode, refuse an empty list, refuse
		// a zero selection, otherwise confirm with the count, for example 4 and the plural form
		// for 4.
		if (view.getId() == R.id.ivRestore) {
			this.restoreMode = true;

			if (this.adapter.isEmpty()) {
				UiHelper.showCenteredText(this.getResources().getString(R.string.msg_no_file_to_restore), Toast.LENGTH_SHORT);
			}else{
			

				if (this.selectedCount > 0) {
					final String strMessage = String.format(this.getString(R.string.msg_dlg_restore_file_item), this.selectedCount, this
									.getResources().getQuantityString(R.plurals.files, this.selectedCount));

					final DlgFrgConfirmation dfc = new DlgFrgConfirmation();
					dfc.setTitle(this.getActivity().getString(R.string.title_dlg_confirm));
					dfc.setMessage(strMessage);
					dfc.setPosition(R.id.fl_detailsLayout);
					dfc.setOkText(this.getString(R.string.btn_yes));
					dfc.setCancelText(this.getString(R.string.btn_no));
					dfc.show(this.getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
				}else
				{
					UiHelper.showCenteredText(this.getResources().getString(R.string.msg_error_select_one_file), Toast.LENGTH_SHORT);
				}
			}
		}
		else if (view.getId() == R.id.ivDelete) {
			this.restoreMode = false;

			if (this.adapter.isEmpty()) {
				UiHelper.showCenteredText(this.getResources().getString(R.string.msg_no_file_to_delete), Toast.LENGTH_SHORT);
			}else{

			if (this.selectedCount > 0) {
				final String strMessage = String.format(this.getString(R.string.msg_dlg_detete_file_item), this.selectedCount, this.getResources()
								.getQuantityString(R.plurals.files, this.selectedCount));

				final DlgFrgConfirmation dfc = new DlgFrgConfirmation();
				dfc.setTitle(this.getActivity().getString(R.string.title_dlg_confirm));
				dfc.setMessage(strMessage);
				dfc.setPosition(R.id.fl_detailsLayout);
				dfc.setOkText(this.getString(R.string.btn_yes));
				dfc.setCancelText(this.getString(R.string.btn_no));
				dfc.show(this.getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			}else
			{
				UiHelper.showCenteredText(this.getResources().getString(R.string.msg_error_select_one_file), Toast.LENGTH_SHORT);
			}
		}
		}
		else if (view.getId() == R.id.cbSelectAll) {
			// The adapter's report list.
			final ArrayList arGet = this.adapter.mItems;

			// With no items the box is unticked again, since there is nothing to select.
			if (arGet.size() == 0) {
				UiHelper.showCenteredText(this.getResources().getString(R.string.msg_no_file_to_select), Toast.LENGTH_SHORT);
				this.selectAllBox.setChecked(false);
			}else{
			

				// Every flag takes the box's new state, and the count becomes 0 or the item count;
				// for example, 5 items all ticked give 5.
				for (int i = 0; i < arGet.size(); i++) {
					this.checkedFlags.set(i, this.selectAllBox.isChecked());
				}

				if (this.selectAllBox.isChecked() == false) {
					this.selectedCount = 0;

				}
				else {
					this.selectedCount = arGet.size();

				}

				this.adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so the adapter, flags and count survive configuration changes and onCreateView
		// reuses them.
		this.setRetainInstance(true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.tablet_qnt_list, container, false);

		this.listView = (ListView) this.rootView.findViewById(R.id.lvQntReportList);
		// Records are read on every view creation, but used only when no adapter exists yet.
		this.reportPaths = QuarantineManager.getInstance().listEntries();
		final ArrayList arRecords = new ArrayList();

		if ((this.reportPaths != null) && (this.reportPaths.length != 0)) {
			for (final String reportPath : this.reportPaths) {
				arRecords.add(QuarantineDb.getRecord(reportPath));
			}
		}

		// Built once, so a retained instance keeps its adapter and ticked state.
		if (this.adapter == null) {
			this.adapter = new QuarantineListAdapter(this, this.getActivity(), arRecords);
		}

		final int numReports = this.adapter.getCount();

		// Flags are created only when missing, sized to the adapter's item count.
		if (this.checkedFlags == null) {
			this.checkedFlags = new ArrayList(numReports);
			for (int i = 0; i < numReports; i++) {
				this.checkedFlags.add(false);
			}

		}

		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);

		// The title label is formatted with selectedCount and its plural form.
		final String qntList = String.format(this.getString(R.string.lbl_av_qnt_file), this.selectedCount, this.getResources().getQuantityString(
						R.plurals.files, this.selectedCount));
		final TextView qntCount = (TextView) this.rootView.findViewById(R.id.tvReportsCountTitle);
		qntCount.setText(qntList);

		this.updateReportCount(numReports);

		final ImageView ivRestore = (ImageView) this.rootView.findViewById(R.id.ivRestore);
		ivRestore.setOnClickListener(this);

		final ImageView ivDelete = (ImageView) this.rootView.findViewById(R.id.ivDelete);
		ivDelete.setOnClickListener(this);

		// Setting the select all option.
		this.selectAllBox = (CheckBox) this.rootView.findViewById(R.id.cbSelectAll);
		this.selectAllBox.setOnClickListener(this);

		return this.rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Toggles the row's checkbox; selectedCount is not changed here.
		final CheckBox thumb = (CheckBox) view.findViewById(R.id.cb_select);
		thumb.setChecked(!thumb.isChecked());
	}

	
	/**
	 * Dialog used to display result of restore action.
	 */
	public static class QuarantineResultDialog extends DialogFragment implements View.OnClickListener {

		/**
		 * Static, so the values set last are shared by every instance.
		 */
		static String	title;
		static String	message;

		public QuarantineResultDialog() {

		}

		public static void setContent(String strTitle, String strMessage) {
			message = strMessage;
			title = strTitle;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onClick(View view) {
			// btn_confirm is the only view given this listener, so its click closes the dialog.
			this.dismiss();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TabletDialog dialog = new TabletDialog(this.getActivity());
			dialog.setContentView(R.layout.tablet_dlg_restore_result);
			// title and message come from the last setContent call.
			dialog.setTitle(title);
			((TextView) dialog.findViewById(R.id.tv_msg_body)).setText(message);

			((Button) dialog.findViewById(R.id.btn_confirm)).setOnClickListener(this);

			return dialog;
		}

	} /*----dialog------*/
}// main class
