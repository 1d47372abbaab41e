package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.callblock.BlockedCall;
import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.callblock.NumberFormatter;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgCbDetailedReport;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Tablet blocked-call list (tablet twin of BlockedCallsTab and ScrCbBlockedCall): one row per
 * blocked number. Checked rows are deleted after DlgFrgConfirmation (OK → reload); a row tap opens
 * DlgFrgCbDetailedReport, whose Delete, Allow, Share and Back reach clearSelection, loadDetails,
 * save and onShown.
 */
public class FrgCbReports extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MessageHandler {
	View rootView;
	/** One Boolean per row, in step with the adapter's items. */
	ArrayList checkedStates;
	int checkedCount;
	CheckBox selectAllBox;
	private ListView listView;
	private CbReportsAdapter adapter;
	private BlockedCall selectedCall;
	private String reportPath = FileEntry.getAppDataDir() + "CallBlockReport.txt";

	/** The adapter calls this when an uncheck would take the count below zero. */
	final void resetCheckedCount() {
		checkedCount = 0;
	}

	/** Rebuilds the rows from the store; every row starts unchecked. */
	final void reloadReports() {
		ArrayList calls = new ArrayList();
		String[] numbers = BlockedCallsStore.getBlockedNumbers();
		for (int i = 0; numbers != null && i < numbers.length; i++) {
			BlockedCall call = BlockedCallsStore.getBlockedCall(numbers[i]);
			if (call != null) {
				calls.add(call);
			}
		}
		checkedStates = new ArrayList(calls.size());
		for (int i = 0; i < calls.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		checkedCount = 0;
		selectAllBox.setChecked(false);
		adapter = new CbReportsAdapter(this, getActivity(), calls);
		listView.setAdapter(adapter);
	}

	/** Event 7 with data is a newly blocked call: reload, then clear its notification. */
	@Override
	public final int handle(int eventId, Object data) {
		if (data != null && eventId == 7) {
			new CbReportsRefreshThread(this).start();
			return 2;
		}
		return 3;
	}

	/** Confirmed delete of the checked rows. */
	@Override
	public final void reload() {
		for (int i = 0; i < adapter.getCount(); i++) {
			if ((Boolean) checkedStates.get(i)) {
				BlockedCallsStore.deleteByNumber(((BlockedCall) adapter.getItem(i)).getPhoneNumber());
			}
		}
		reloadReports();
	}

	/** Detail Delete: drops every record of the shown number. */
	@Override
	public final void clearSelection() {
		BlockedCallsStore.deleteByNumber(selectedCall.getPhoneNumber());
		reloadReports();
	}

	/**
	 * Detail Allow: a caller not in the contacts (reason 2) is offered to the contacts; otherwise
	 * the black-list entry stops blocking calls (SMS blocking stays) and the records go.
	 */
	@Override
	public final void loadDetails() {
		String number = selectedCall.getPhoneNumber();
		if (selectedCall.getReason() == 2) {
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
			startActivityForResult(intent, 0);
			return;
		}
		String key = ContactLookup.lookupKeyForNumber(number);
		BlackListManager store = BlackListManager.getInstance();
		BlackListEntry entry = key != null ? store.findMatchingEntry(key) : store.findByNumber(number);
		if (entry != null) {
			store.updateEntry(entry, entry.isBlockSms(), false);
		}
		clearSelection();
	}

	/** Back from the contacts editor: once the number is a contact, its records go. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (selectedCall != null && ContactLookup.hasPhoneContact(selectedCall.getPhoneNumber())) {
			clearSelection();
		}
	}

	/** Detail Share: writes the shown call to CallBlockReport.txt and offers it to a chooser. */
	@Override
	public final void save() {
		String name = selectedCall.getName() != null ? selectedCall.getName() : selectedCall.getPhoneNumber();
		String[] times = NumberFormatter.formatAll(BlockedCallsStore.getCallTimestamps(selectedCall.getPhoneNumber()));
		new File(reportPath).getParentFile().mkdirs();
		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(new FileOutputStream(new File(reportPath), false));
			osw.write("From: " + name + "\n");
			for (int i = 0; i < times.length; i++) {
				osw.write("Date/Time: " + times[i] + "\n");
			}
			osw.write("Reason: " + getResources().getStringArray(R.array.arr_cb_reasons)[selectedCall.getReason()]);
			osw.close();
		} catch (IOException e) {
			Logger.log("LOGGER", 5, "Attachment error for CallBlockReport.txt");
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException ignored) {
				}
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Call Block Report");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(reportPath)));
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	/** Back from the detail or Cancel of the confirmation: redraw, keeping the checks. */
	@Override
	public final void onShown() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbSelectAll:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_select), Toast.LENGTH_SHORT);
				selectAllBox.setChecked(false);
				break;
			}
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, selectAllBox.isChecked());
			}
			checkedCount = selectAllBox.isChecked() ? checkedStates.size() : 0;
			adapter.notifyDataSetChanged();
			break;
		case R.id.ivDelete:
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_report_to_delete), Toast.LENGTH_SHORT);
			} else if (checkedCount <= 0) {
				UiHelper.showCenteredText(getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
			} else {
				DlgFrgConfirmation dlg = new DlgFrgConfirmation();
				dlg.setTitle(getString(R.string.title_dlg_confirm));
				dlg.setMessage(String.format(getString(R.string.msg_delete_blocked_calls), checkedCount,
						getResources().getQuantityString(R.plurals.call, checkedCount)));
				dlg.setPosition(R.id.fl_detailsLayout);
				dlg.setOkText(getString(R.string.btn_yes));
				dlg.setCancelText(getString(R.string.btn_no));
				dlg.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedCall = (BlockedCall) adapter.getItem(position);
		if (!selectedCall.isNotified()) {
			selectedCall.markNotified();
		}
		DlgFrgCbDetailedReport dlg = new DlgFrgCbDetailedReport();
		dlg.setContactName(selectedCall.getName() != null ? selectedCall.getName() : selectedCall.getPhoneNumber());
		dlg.setReasonIndex(selectedCall.getReason());
		dlg.setCallTimes(NumberFormatter.formatAll(BlockedCallsStore.getCallTimestamps(selectedCall.getPhoneNumber())));
		dlg.selectDetailsLayout();
		dlg.show(getActivity().getSupportFragmentManager(), "DlgFrgCbDetailedReport");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_cb_reports, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvCbReportList);
		listView.setOnItemClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		reloadReports();
		return rootView;
	}

	/** Opening the list clears the blocked-call notification; new blocks arrive through handle. */
	@Override
	public void onResume() {
		super.onResume();
		DeltaListModule.getInstance().register(this, 1000);
		StatusNotifier.cancelNotification(1);
		StatusNotifier.setBlockedCallsCount(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		DeltaListModule.getInstance().unregister(this, 1000);
	}
}
