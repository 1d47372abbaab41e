package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgContactSelector;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppEntry;

import java.util.ArrayList;

/**
 * Tablet black or white list (tablet twin of ScrBlackList): listMode 1 is the SMS black list, 2
 * the SMS white list and 4 the call black list. Rows are AppEntry items whose flag marks them for
 * removal. Add opens DlgFrgContactSelector, whose OK comes back through setContactList; remove
 * asks DlgFrgConfirmation, whose OK comes back through reload.
 */
public class FrgBlackNWhiteList extends BaseFragment implements View.OnClickListener {
	int listMode = 1;
	ListView listView;
	/** Set by the adapter to the text block of the row it built last (white list only). */
	RelativeLayout centerTextLayout;
	private View rootView;
	private CheckBox selectAllBox;
	private BlackNWhiteListAdapter adapter;
	/** Store entries in row order: BlackListEntry, or WhiteListEntry whose store index is the row's. */
	private ArrayList storeEntries;

	public final void setListType(int type) {
		listMode = type;
	}

	/** Rebuilds the rows from the black or white list store. */
	private void loadList() {
		ArrayList rows = new ArrayList();
		storeEntries = new ArrayList();
		if (listMode == 2) {
			WhiteListManager store = WhiteListManager.getInstance();
			for (int i = 0; i < store.getCount(); i++) {
				WhiteListEntry entry = store.getEntry(i);
				storeEntries.add(entry);
				rows.add(newRow(entry.getUid(), entry.getPhoneNumber()));
			}
		} else {
			BlackListManager store = BlackListManager.getInstance();
			for (int i = 0; i < store.getCount(); i++) {
				BlackListEntry entry = store.getEntry(i);
				if (listMode == 1 ? entry.isBlockSms() : entry.isBlockCall()) {
					storeEntries.add(entry);
					rows.add(newRow(entry.getUid(), entry.getPhoneNumber()));
				}
			}
		}
		adapter = new BlackNWhiteListAdapter(this, getActivity(), rows);
		listView.setAdapter(adapter);
		rootView.findViewById(R.id.tv_no_entries).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		selectAllBox.setChecked(false);
	}

	/** A contact row shows the contact's name, a typed number only the number. */
	private static AppEntry newRow(String uid, String number) {
		String name = uid.equals("") ? "" : ContactLookup.getDisplayNameByLookup(uid);
		return new AppEntry(uid, name, number, false);
	}

	private int countFlagged() {
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((AppEntry) adapter.getItem(i)).getFlagged()) {
				count++;
			}
		}
		return count;
	}

	/** Select-all shows checked only while every row is. */
	final void refreshSelection() {
		selectAllBox.setChecked(adapter.getCount() > 0 && countFlagged() == adapter.getCount());
	}

	/**
	 * Adds the contacts picked in DlgFrgContactSelector. blockOther is its "also block calls"
	 * (mode 1) or "also block SMS" (mode 4) box; the white list ignores it.
	 */
	@Override
	public final void setContactList(ArrayList contacts, boolean blockOther) {
		for (int i = 0; i < contacts.size(); i++) {
			AppEntry contact = (AppEntry) contacts.get(i);
			if (listMode == 2) {
				addToWhiteList(new WhiteListEntry(contact.getKey(), contact.getProcessName(),
						ContactLookup.containsNonDigit(contact.getProcessName())));
			} else {
				addToBlackList(new BlackListEntry(contact.getKey(), contact.getProcessName(),
						listMode == 1 || blockOther, listMode == 4 || blockOther));
			}
		}
		loadList();
	}

	/** Same rules as the phone's BlacklistAddDialog: an existing entry gets this list's flag. */
	private void addToBlackList(BlackListEntry newEntry) {
		BlackListManager store = BlackListManager.getInstance();
		boolean sms = listMode == 1;
		BlackListEntry entry = newEntry.getUid().equals("") ? store.findByNumber(newEntry.getPhoneNumber())
				: store.findMatchingEntry(newEntry.getUid());
		if (entry != null && (sms ? entry.isBlockSms() : entry.isBlockCall())) {
			UiHelper.showCenteredText(getString(R.string.msg_dlg_add_exists_black_list), Toast.LENGTH_SHORT);
		} else if ((entry == null || sms) && WhiteListManager.getInstance().isBlocked(newEntry)) {
			UiHelper.showCenteredText(getString(R.string.msg_dlg_add_exists_white_list), Toast.LENGTH_SHORT);
		} else if (entry == null) {
			store.addEntry(newEntry);
		} else {
			store.updateEntry(entry, sms || entry.isBlockSms(), !sms || entry.isBlockCall());
		}
	}

	/** Same rules as the phone's AddListEntryDialog. */
	private void addToWhiteList(WhiteListEntry newEntry) {
		WhiteListManager store = WhiteListManager.getInstance();
		WhiteListEntry entry;
		if (newEntry.getUid().equals("")) {
			entry = store.findByNumber(newEntry.getPhoneNumber());
			if (entry == null) {
				entry = store.findByUid(newEntry.getPhoneNumber());
			}
		} else {
			entry = store.findMatchingEntry(newEntry.getUid());
		}
		if (entry != null) {
			UiHelper.showCenteredText(getString(R.string.msg_dlg_add_exists_white_list), Toast.LENGTH_SHORT);
		} else if (BlackListManager.getInstance().isBlocked(newEntry)) {
			UiHelper.showCenteredText(getString(R.string.msg_dlg_add_exists_black_list), Toast.LENGTH_SHORT);
		} else {
			store.addEntry(newEntry);
		}
	}

	/** Confirmed removal: the flagged rows leave this list (a black entry keeps its other flag). */
	@Override
	public final void reload() {
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			if (((AppEntry) adapter.getItem(i)).getFlagged()) {
				if (listMode == 2) {
					WhiteListManager.getInstance().removeEntry(i);
				} else {
					BlackListEntry entry = (BlackListEntry) storeEntries.get(i);
					BlackListManager.getInstance().updateEntry(entry, listMode == 4 && entry.isBlockSms(),
							listMode == 1 && entry.isBlockCall());
				}
			}
		}
		loadList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAdd:
			DlgFrgContactSelector selector = new DlgFrgContactSelector();
			selector.setMode(listMode);
			selector.selectDetailsLayout();
			selector.show(getActivity().getSupportFragmentManager(), "DlgFrgContactSelector");
			break;
		case R.id.ivDelete:
			int count = countFlagged();
			if (adapter.isEmpty()) {
				UiHelper.showCenteredText(getString(R.string.msg_no_entries), Toast.LENGTH_SHORT);
			} else if (count == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_atleast_one_contact), Toast.LENGTH_SHORT);
			} else {
				DlgFrgConfirmation dlg = new DlgFrgConfirmation();
				dlg.setTitle(getString(R.string.title_dlg_confirm));
				dlg.setMessage(String.format(getString(listMode == 2 ? R.string.msg_dlg_rem_white_list
						: R.string.msg_dlg_rem_black_list), count, getResources().getQuantityString(R.plurals.contact, count)));
				dlg.setPosition(R.id.fl_detailsLayout);
				dlg.setOkText(getString(R.string.btn_yes));
				dlg.setCancelText(getString(R.string.btn_no));
				dlg.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			}
			break;
		case R.id.cbSelectAll:
			for (int i = 0; i < adapter.getCount(); i++) {
				((AppEntry) adapter.getItem(i)).setFlagged(selectAllBox.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps listMode, which only setListType sets, when the activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_black_n_white_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvBlackNWhiteList);
		rootView.findViewById(R.id.ivAdd).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		loadList();
		return rootView;
	}
}
