/*
 * Lists blocked SMS from BlockedSmsStore and lets the user check rows, then restore them to the
 * inbox, delete them, or share them as a text report. A single row can also be restored, its
 * sender's blacklist entry updated, or its sender whitelisted. The adapter's mItems and the
 * Boolean list checkedStates are indexed alike, and selectedCount holds how many flags are true;
 * select-all, the item actions and reloadList keep the three in step. refreshList binds the
 * adapter and listeners each time the view is created, shown or resumed, while reloadList replaces
 * the rows from the store. Bulk actions set pendingAction and open a confirmation dialog; reload
 * then purges the checked records for ACTION_DELETE and restores them otherwise.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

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
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.DeltaListModule;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.SmsSender;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSettings;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgSmsBlockingForwardSms;
import com.bratavio.platform.tablet.dialogs.DlgFrgSmsBlockingMoveToInbox;
import com.bratavio.platform.tablet.dialogs.DlgFrgSmsBlockingMoveToInboxSubOptions;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents sms block report fragment in tablet mode SMS screen
 */
public class FrgSmsBlockReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MessageHandler {
	// Declaring variables
	View rootView;
	/**
	 * Looked up again on every refreshList, because a new root view is inflated in onCreateView.
	 */
	ListView listView;
	CheckBox selectAllCheckBox;
	/**
	 * Boolean flag per adapter row at the same index, read by deleteCheckedSms, reload and the
	 * share branch of onClick.
	 */
	ArrayList checkedStates;
	/**
	 * Number of true flags in checkedStates; the move and delete buttons refuse to act while it is
	 * zero or below.
	 */
	int selectedCount;
	/**
	 * Writer for the multi-row share report, opened fresh on each share click over reportStream
	 * and reportFile.
	 */
	private OutputStreamWriter reportWriter;
	private File reportFile;
	private FileOutputStream reportStream;

	/**
	 * Row last clicked in the list, used by setTabState, clearSelection, save, showDetails and
	 * updateTabs.
	 */
	private AntiSpamLabels selectedSms;

	/** SMS settings */
	private SmsSettings smsStore = new SmsSettings();
	/** Path of the sms block report text file */
	private String reportPath = FileEntry.getAppDataDir() + "SMSBlockReport.txt";

	// adapter class reference on which sms list related methods are being
	// called.
	private SmsBlockReportsAdapter adapter;

	// This method updates the number of blocked SMS
	private void updateCountText(SmsBlockReportsAdapter adapter) {
		((TextView) rootView.findViewById(R.id.tvTotalSms))
				.setText(String
						.format(getString(R.string.title_sms_reports_count),
								" " + adapter.getCount()));
	}

	// This method adds all the given items to the adapter
	private void addAllItems(ArrayList blockedSms) {
		// Below SDK 11 rows are added one by one; from 11 on they are added in a single addAll
		// call.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			Iterator blockedSmsList = blockedSms.iterator();
			while (blockedSmsList.hasNext()) {
				adapter.add((AntiSpamLabels) blockedSmsList.next());
			}

		} else {
			adapter.addAll(blockedSms);
		}
	}

	// This method refreshes and applies adapter to list
	private void refreshList() {
		listView = (ListView) rootView.findViewById(R.id.lvSmsBlockReportList);
		ArrayList blockedSms = BlockedSmsStore.getAllSms();
		// The adapter is built once and reused; for a new activity (rotation) it is rebuilt over
		// the same rows. Either way a later refresh keeps the rows already loaded. Only
		// reloadList replaces them from the store.
		if (adapter == null) {
			adapter = new SmsBlockReportsAdapter(this, getActivity(),
					(blockedSms));
		} else if (adapter.getContext() != getActivity()) {
			adapter = new SmsBlockReportsAdapter(this, getActivity(),
					new ArrayList(adapter.mItems));
		}
		// Re-set on each call so a newly inflated ListView gets the retained adapter.
		listView.setAdapter(adapter);
		int count = adapter.getCount();
		// Built only when missing, so flags set before a hide or rotation survive; its size is the
		// adapter's count at that moment.
		if (checkedStates == null) {
			checkedStates = new ArrayList(count);
			for (int i = 0; i < count; i++) {
				checkedStates.add(false);
			}
		}
		// Listeners are rebound each time because the views may come from a fresh inflation.
		listView.setOnItemClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivShare)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivMoveToInbox)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivDeleteSms)).setOnClickListener(this);
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.cbSelectAllSms);
		selectAllCheckBox.setOnClickListener(this);
		// The count is shown with a leading space, so 3 rows insert " 3" into the title format.
		updateCountText(adapter);
	}

	/**
	 * Reloads rows from the store and resets every flag to false and the select-all box to
	 * unchecked, so the flags match the new row count.
	 */
	final void reloadList() {
		ArrayList smsBlockReports = BlockedSmsStore.getAllSms();
		checkedStates = new ArrayList(smsBlockReports.size());
		for (int i = 0; i < smsBlockReports.size(); i++) {
			checkedStates.add(i, false);
		}
		if (selectAllCheckBox.isChecked()) {
			selectAllCheckBox.setChecked(false);
		}
		adapter.clear();
		addAllItems(smsBlockReports);
		adapter.notifyDataSetChanged();
		updateCountText(adapter);
	}

	/** The adapter calls this when an uncheck would take the count below zero. */
	final void resetSelection() {
		selectedCount = 0;
	}

	// This method restores the checked SMS and deletes their blocked records
	private void deleteCheckedSms() {
		// A snapshot of the rows is walked instead of the live adapter, so removing rows does not
		// shift the indices still to be read. With rows [A, B, C] and B and C checked, B and then
		// C are removed by object while i keeps pointing into the unchanged snapshot.
		int adapterItemsCount = listView.getAdapter().getCount();
		SmsSender smsSender = new SmsSender();
		ArrayList smsLabels = new ArrayList(this.adapter.mItems);
		for (int i = 0; i < adapterItemsCount; i++) {
			if ((Boolean) checkedStates.get(i)) {
				// Each checked row is first written back as an SMS record, then dropped from the
				// store by its category value, then removed from the list.
				smsSender.insertSmsRecord((AntiSpamLabels) smsLabels.get(i));
				BlockedSmsStore.deleteSms(((AntiSpamLabels) smsLabels.get(i))
						.getCategory());
				adapter.remove((AntiSpamLabels) smsLabels.get(i));
				checkedStates.set(i, false);
			}
		}
		if (selectAllCheckBox.isChecked()) {
			selectAllCheckBox.setChecked(false);
		}
		updateCountText(adapter);
		// Every checked row has been handled, so the count returns to zero.
		selectedCount = 0;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final int handle(int eventId, Object data) {
		// Only event 8 with non-null data starts a DelayedRefreshThread and returns 2; every other
		// call returns 3.
		if (data != null) {
			switch (eventId) {
			case 8:
				DelayedRefreshThread refreshThread = new DelayedRefreshThread(
						this);
				refreshThread.start();
				return 2;
			}
		}
		return 3;
	}

	private static int ACTION_MOVE_TO_INBOX = 256;

	private static int ACTION_DELETE = 257;

	/**
	 * -1 while no bulk action is pending; set to ACTION_MOVE_TO_INBOX or ACTION_DELETE just before
	 * the confirmation dialog is shown.
	 */
	private int pendingAction = -1;

	@Override
	public final void reload() {
		// For ACTION_DELETE the checked records are only deleted from the store; any other pending
		// value restores the checked rows through deleteCheckedSms.
		if (pendingAction == ACTION_DELETE) {
			if (selectedCount > 0) {
				// Copies are taken so the loop reads fixed lists while the store changes.
				ArrayList smsLabelsClone = new ArrayList(this.adapter.mItems);
				ArrayList checkedStatesClone = (ArrayList) checkedStates
						.clone();
				for (int i = 0; i < smsLabelsClone.size(); i++) {
					if ((Boolean) checkedStatesClone.get(i)) {
						BlockedSmsStore.deleteSms(((AntiSpamLabels) smsLabelsClone
								.get(i)).getCategory());
					}
				}
				selectedCount = 0;
				// Rebuilds the rows from the store, so deleted records disappear and all flags go
				// back to false.
				reloadList();
				if (selectAllCheckBox.isChecked()) {
					if (adapter.getCount() > 0) {
						selectAllCheckBox.setChecked(true);
					} else {
						selectAllCheckBox.setChecked(false);
					}
				}

			} else {
				UiHelper.showCenteredText(
						getString(R.string.msg_at_least_one_message),
						Toast.LENGTH_SHORT);
			}
		} else {
			deleteCheckedSms();
		}
	}

	@Override
	public final void setTabState(boolean isConfirmed, int actionId) {
		// The two actionId branches run only when confirmed; the restore of selectedSms below runs
		// either way.
		if (isConfirmed) {
			if (actionId == 1) {
				BlackListManager blm = BlackListManager.getInstance();
				// If the sender has a blacklist entry, it is updated with false as its first flag
				// and its block-call flag kept as it was.
				BlackListEntry entry = blm.findByNumber(selectedSms.getSender());
				if(entry != null){
					blm.updateEntry(entry, false,
							entry.isBlockCall());
				}
			} else if (actionId == 2) {
				// If yes is confirmed to add to whitelist
				WhiteListManager wl = WhiteListManager.getInstance();
				String number = selectedSms.getSender();
				String uid = ContactLookup.lookupKeyForNumber(number);
				boolean nonNumeric = ContactLookup.containsNonDigit(number);
				WhiteListEntry entry = new WhiteListEntry(uid, number,
						nonNumeric);
				WhiteListManager whiteList = WhiteListManager.getInstance();
				WhiteListEntry duplicateEntry = null;
				// With an empty uid the whitelist is searched for the number, first by number and
				// then by uid; otherwise it is searched by uid. A match shows a toast instead of
				// adding a second entry.
				if (entry.getUid().equals("")) {
					duplicateEntry = wl.findByNumber(entry
							.getPhoneNumber());
					if (duplicateEntry == null) {
						duplicateEntry = wl.findByUid(entry
								.getPhoneNumber());
					}
				} else {
					duplicateEntry = wl.findMatchingEntry(entry
							.getUid());
				}
				if (duplicateEntry != null) {
					UiHelper.showCenteredText(getActivity().getString(
							R.string.msg_entry_exists_in_white_list),
							Toast.LENGTH_SHORT);
				} else {
					whiteList.addEntry(entry);
				}
			}
		}
		// The selected row is written back as an SMS record, deleted from the store and removed
		// from the list.
		SmsSender smsSender = new SmsSender();
		if (selectedSms != null) {
			smsSender.insertSmsRecord(selectedSms);
			BlockedSmsStore.deleteSms(selectedSms.getCategory());
			int position = adapter.getPosition(selectedSms);
			// The flag is removed rather than cleared, so later flags shift down with their rows.
			// With flags [false, true, false] and the row at position 1 selected, remove(1)
			// returns true and selectedCount drops by one.
			if (position >= 0 && (Boolean) checkedStates.remove(position)) {
				selectedCount--;
			}
			adapter.remove(selectedSms);
			updateCountText(adapter);
			adapter.notifyDataSetChanged();
		}
		// Select-all stays checked unless no rows remain.
		if (selectAllCheckBox.isChecked() && adapter.getCount() == 0) {
			selectAllCheckBox.setChecked(false);
		}
	}

	@Override
	public final void clearSelection() {
		// Drops the selected record from the store and the list without restoring it, then clears
		// the count, the select-all box and every remaining flag.
		if (selectedSms != null) {
			BlockedSmsStore.deleteSms(selectedSms.getCategory());
		}
		checkedStates.set(adapter.getPosition(selectedSms),false);
		selectedCount = 0;
		adapter.remove(selectedSms);
		updateCountText(adapter);
		if (selectAllCheckBox.isChecked()) {
			selectAllCheckBox.setChecked(false);
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			checkedStates.set(i, false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void save() {
		// Shares only selectedSms: a four-line report (From, Date/Time, Message, Reason) is
		// written to reportPath, replacing any earlier file.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_SUBJECT, "SMS Block Report");
		// Getting data for share
		String sender = selectedSms.getContactName();
		// Falls back to the raw sender when the message has no contact name.
		if (sender == null) {
			sender = selectedSms.getSender();
		}
		String date = selectedSms.getFormattedDate();
		String sms = selectedSms.getBody();
		String reason = AntiSpamLabels.getLabel(selectedSms.getStatus());
		OutputStreamWriter osw = null;
		try {
			File report = new File(reportPath);
			if (report.exists()) {
				report.delete();
			}
			report.getParentFile().mkdirs();
			report.createNewFile();
			// false opens the file for overwrite rather than append.
			FileOutputStream fos = new FileOutputStream(report, false);
			osw = new OutputStreamWriter(fos);
			osw.write("From: " + sender);
			osw.write("\n");
			osw.write("Date/Time: " + date);
			osw.write("\n");
			osw.write("Message: " + sms);
			osw.write("\n");
			osw.write("Reason: " + reason);
			osw.flush();
			osw.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the writer is still closed; the share below then proceeds only if
			// a readable file exists.
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException ignored) {
				}
			}
		}
		File file = new File(reportPath);
		// The file is sent as EXTRA_STREAM through a chooser; a missing or unreadable file is only
		// logged.
		if (file.exists() && file.canRead()) {
			// Sending report as attachment to share
			Uri myUri = Uri.fromFile(file);
			uris.add(myUri);
			intent.putExtra(Intent.EXTRA_STREAM, myUri);
			this.startActivity(Intent.createChooser(intent, "Share via"));
		} else {
			Logger.log("LOGGER", 5,
					"Attachment error for Report.txt");
		}
	}

	@Override
	public final void onHidden() {
		super.onHidden();
		// The list is rebound each time the fragment's hidden callback runs.
		refreshList();
	}

	@Override
	public final void showDetails() {
		DlgFrgSmsBlockingMoveToInboxSubOptions dlg = new DlgFrgSmsBlockingMoveToInboxSubOptions();
		dlg.setSelectedSms(selectedSms);
		dlg.setDetailsLayoutId();
		dlg.show(getActivity().getSupportFragmentManager(),
				"DlgFrgSmsBlockingMoveToInboxSubOptions");
	}

	/**
	 * Set when the forward dialog opens.
	 */
	private boolean forwardPending = false;

	@Override
	public final void updateTabs() {
		forwardPending = true;
		DlgFrgSmsBlockingForwardSms dlg = new DlgFrgSmsBlockingForwardSms();
		dlg.setPrefillBody(selectedSms.getBody());
		dlg.setDetailsLayoutId();
		dlg.show(getActivity().getSupportFragmentManager(),
				"DlgFrgSmsBlockingForwardSms");
	}

	@Override
	public final void onShown() {
		super.onShown();
		// Cancels notification 2 and zeroes the blocked-SMS count each time the tab is shown, as
		// onPause and onResume also do.
		StatusNotifier.cancelNotification(2);
		StatusNotifier.setBlockedSmsCount(0);
		refreshList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (forwardPending) {

		} 
	}

	// This method defines the click listener for UI components of the fragment
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbSelectAllSms: // When select all checkBox gets clicked
			ArrayList smsBlockReports = adapter.mItems;
			// With no rows, select-all cannot be checked: a toast is shown and the box is cleared.
			if (smsBlockReports.size() == 0) {
				UiHelper.showCenteredText(
						getResources().getString(
								R.string.msg_no_report_to_select),
						Toast.LENGTH_SHORT);
				selectAllCheckBox.setChecked(false);
				break;
			}
			// Every flag follows the box, and the count becomes the row count or zero to match.
			// With 4 rows and the box checked, all four flags become true and selectedCount
			// becomes 4.
			for (int i = 0; i < smsBlockReports.size(); i++) {
				checkedStates.set(i, selectAllCheckBox.isChecked());
			}
			if (selectAllCheckBox.isChecked() == false) {
				selectedCount = 0;
			} else {
				selectedCount = smsBlockReports.size();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.ivMoveToInbox: // When moved to inbox button gets clicked
			ListView smsList = this.listView;
			// Refuses when the list is empty or nothing is checked; otherwise asks for
			// confirmation with the count and the matching plural of the word.
			if (smsList.getAdapter().getCount() == 0)
				UiHelper.showCenteredText(
						getString(R.string.msg_at_no_message_to_move),
						Toast.LENGTH_SHORT);
			else if (selectedCount <= 0)
				UiHelper.showCenteredText(
						getString(R.string.msg_at_least_one_message),
						Toast.LENGTH_SHORT);
			else {
				String deleteMsgText = String
						.format(getString(R.string.msg_sms_move_blocked_sms),
								selectedCount, getResources().getQuantityString(
										R.plurals.sms, selectedCount));
				// reload reads this after the dialog to pick the restore path.
				pendingAction = ACTION_MOVE_TO_INBOX;
				DlgFrgConfirmation dlg = new DlgFrgConfirmation();
				dlg.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				dlg.setMessage(deleteMsgText);
				dlg.setPosition(R.id.fl_detailsLayout);
				dlg.setOkText(getString(R.string.btn_yes));
				dlg.setCancelText(getString(R.string.btn_no));
				dlg.show(getActivity().getSupportFragmentManager(),
						"DlgFrgConfirmation");
			}
			break;
		case R.id.ivShare: // When share button gets clicked
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// Sharing needs at least one row and at least one checked row; each failing case shows
			// its own toast.
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(
						getResources().getString(
								R.string.msg_no_report_to_share),
						Toast.LENGTH_SHORT);
			} else if (selectedCount > 0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(Intent.EXTRA_SUBJECT, "SMS Block Report");
				// Rows are read from a copy so that index i lines up with checkedStates.get(i).
				ArrayList smsBlockReportsList = new ArrayList(this.adapter.mItems);
				try {
					// Writes a header, then for each checked row a From/Date/Time/Message/Reason
					// block followed by a dashed separator.
					reportFile = new File(reportPath);
					if (reportFile != null) {
						if (reportFile.exists()) {
							reportFile.delete();
						}
						reportFile.getParentFile().mkdirs();
						reportFile.createNewFile();
						reportStream = new FileOutputStream(reportFile, false);
						reportWriter = new OutputStreamWriter(reportStream);
						reportWriter.write("SMS Block Report");
						reportWriter.write("\n");
						reportWriter.write("-------------------------------");
						reportWriter.write("\n");
					}
					for (int i = 0; i < smsBlockReportsList.size(); i++) {
						if ((Boolean) checkedStates.get(i)) {
							String sender = ((AntiSpamLabels) smsBlockReportsList
									.get(i)).getContactName();
							if (sender == null) {
								sender = ((AntiSpamLabels) smsBlockReportsList
										.get(i)).getSender();
							}
							String date = ((AntiSpamLabels) smsBlockReportsList
									.get(i)).getFormattedDate();
							String sms = ((AntiSpamLabels) smsBlockReportsList
									.get(i)).getBody();
							String reason = AntiSpamLabels
									.getLabel(((AntiSpamLabels) smsBlockReportsList
											.get(i)).getStatus());
							// write data to output stream-> report file
							try {
								// A failed write for one row is printed and the loop moves on to
								// the next checked row.
								reportWriter.write("From: " + sender);
								reportWriter.write("\n");
								reportWriter.write("Date/Time: " + date);
								reportWriter.write("\n");
								reportWriter.write("Message: " + sms);
								reportWriter.write("\n");
								reportWriter.write("Reason: " + reason);
								reportWriter.write("\n");
								reportWriter.write("-------------------------------");
								reportWriter.write("\n");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// A FileNotFoundException or IOException while opening, writing or closing is
					// printed; sharing is attempted below only if the file exists and can be read.
					reportWriter.flush();
					reportWriter.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				File file = new File(reportPath);
				if (file.exists() && file.canRead()) {
					// Sending report as attachment to share
					Uri myUri = Uri.fromFile(file);
					uris.add(myUri);
					intent.putExtra(Intent.EXTRA_STREAM, myUri);
					this.startActivity(Intent.createChooser(intent, "Share via"));
					adapter.notifyDataSetChanged();
				} else {
					Logger.log("LOGGER", 5,
							"Attachment error for Report.txt");
				}
			} else {
				UiHelper.showCenteredText(
						getResources().getString(
								R.string.msg_error_select_one_report),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.ivDeleteSms: // When delete button gets clicked
			// Like the move button, but it sets ACTION_DELETE, so the confirmed action purges the
			// records instead of restoring them.
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(
						getString(R.string.msg_no_report_to_delete),
						Toast.LENGTH_SHORT);
			} else if (selectedCount > 0) {
				String deleteMsgText = String
						.format(getString(R.string.msg_sms_delete_blocked_sms),
								selectedCount, getResources().getQuantityString(
										R.plurals.sms, selectedCount));
				pendingAction = ACTION_DELETE;
				DlgFrgConfirmation dlg = new DlgFrgConfirmation();
				dlg.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				dlg.setMessage(deleteMsgText);
				dlg.setPosition(R.id.fl_detailsLayout);
				dlg.setOkText(getString(R.string.btn_yes));
				dlg.setCancelText(getString(R.string.btn_no));
				dlg.show(getActivity().getSupportFragmentManager(),
						"DlgFrgConfirmation");
			} else {
				UiHelper.showCenteredText(
						getString(R.string.msg_error_select_one_report),
						Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}

	}

	// Creating this fragment for the first time
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps adapter, checkedStates and selectedCount across activity
		// recreation, which is why refreshList rebuilds the adapter when its context is no longer
		// the current activity.
		setRetainInstance(true);
	}

	// inflating the fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_sms_block_reports,
				container, false);
		// Binds the retained or new adapter to the freshly inflated views.
		refreshList();
		return rootView;
	}

	// Defines the listener for item click in ListView
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row becomes the target of the single-row actions and is marked handled
		// before its details dialog opens.
		selectedSms = adapter.mItems.get(position);
		selectedSms.markHandled();
		String sender = selectedSms.getContactName();
		if (sender == null) {
			sender = selectedSms.getSender();
		}
		String date = selectedSms.getFormattedDate();
		String sms = selectedSms.getBody();
		String reason = AntiSpamLabels.getLabel(selectedSms.getStatus());
		DlgFrgSmsBlockingMoveToInbox dlg = new DlgFrgSmsBlockingMoveToInbox();
		dlg.setSender(reason);
		dlg.setContactName(sender);
		dlg.setDate(date);
		dlg.setBody(sms);
		dlg.setDetailsLayoutId();
		dlg.show(getActivity().getSupportFragmentManager(),
				"DlgFrgSmsBlockingMoveToInbox");
	}

	// Handling onPause case
	@Override
	public void onPause() {
		super.onPause();
		StatusNotifier.cancelNotification(2);
		StatusNotifier.setBlockedSmsCount(0);
	}

	// Handling onResume case
	@Override
	public void onResume() {
		super.onResume();
		StatusNotifier.cancelNotification(2);
		StatusNotifier.setBlockedSmsCount(0);
		refreshList();
		if (forwardPending) {

		} 
	}

	// Handling on start case
	@Override
	public void onStart() {
		super.onStart();
		// Registered with 1000 while the fragment is started, so handle receives events only
		// between onStart and onStop; onStop removes the same pair.
		DeltaListModule.getInstance().register(this, 1000);
	}

	// Handling on stop case
	@Override
	public void onStop() {
		super.onStop();
		DeltaListModule.getInstance().unregister(this, 1000);
	}

}
