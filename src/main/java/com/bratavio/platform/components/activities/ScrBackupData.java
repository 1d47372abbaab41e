/*
 * Shows three checkbox rows for choosing which data is backed up. Each row's position is its
 * selection index in BackupSettings. A click on the checkbox or on the row flips the stored
 * selection, updates the row's ListItem and refreshes the adapter. The screen registers with
 * PushResultCodes under key 1000 and, when event 47 reports success, runs BackupDataRunnable on
 * the UI thread.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ScrBackupData extends SettingsListBaseClass
		implements View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler {
	private BackupDataStrings strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strings = new BackupDataStrings(this);

		listView = (ListView) findViewById(R.id.mainlist);

		setTitle(strings.title);
		populateList();
		PushResultCodes.getInstance().register(this, 1000);
	}	 

	 /**
	  * Rows are added in selection order 0, 1 and 2, because the click handlers use the checkbox
	  * tag as an index into both the adapter's items and BackupSettings.
	  */
	 final void populateList() {
		ArrayList<ListItem> items = new ArrayList<ListItem>(3);

		Boolean selected = BackupSettings.getInstance().getSelection(0);
		Object[] values = createRowValues(strings.contactsLabel, selected);
		ListItem item = new ListItem(ListItemType.SINGLE_TEXT_CHECKBOX, values);
		items.add(item);

		selected = BackupSettings.getInstance().getSelection(1);
		// The middle row has two labels, so it is built inline as a DOUBLE_TEXT_CHECKBOX with the
		// selection last.
		values = new Object[] { strings.calendarLabel, strings.eventsLabel, selected };
		item = new ListItem(ListItemType.DOUBLE_TEXT_CHECKBOX, values);
		items.add(item);

		selected = BackupSettings.getInstance().getSelection(2);
		values = createRowValues(strings.smsLabel, selected);
		item = new ListItem(ListItemType.SINGLE_TEXT_CHECKBOX, values);
		items.add(item);

		listAdapter = new SettingsListAdapter(this, this, items);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Packs a label and its checked state in the order that SINGLE_TEXT_CHECKBOX rows expect.
	 */
	private static Object[] createRowValues(String text, Boolean checked) {
		Object[] values = { text, checked };
		return values;
	}

	// Refreshes the list when event 47 reports success.
	@Override
	public final int handle(int eventId, Object param) {
		// Returns 2 for unhandled events and for success, and 3 when event 47's parameter is not
		// CODE_SUCCESS.
		int result = 2;
		switch (eventId) {
			case 47:
				if (param == PushResultCodes.CODE_SUCCESS) {
					runOnUiThread(new BackupDataRunnable(this));
				} else {
					result = 3;
				}
				break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.check_box_right:
				CheckBox checkbox = (CheckBox) view;
				// The tag holds the row position, which is also the selection index.
				int position = (Integer) checkbox.getTag();
				// The new value is the stored setting negated, not the checkbox's own state. A
				// stored true becomes false in both the item and BackupSettings.
				Boolean selected = !BackupSettings.getInstance().getSelection(position);
				((ListItem) listAdapter.items.get(position)).setChecked(selected);
				BackupSettings.getInstance().setSelection(position, selected);
				listAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_box_right);
		// The position argument is replaced by the checkbox tag, so the row and the selection
		// index stay tied to the tag.
		position = (Integer) checkbox.getTag();
		Boolean selected = !BackupSettings.getInstance().getSelection(position);
		((ListItem) listAdapter.items.get(position)).setChecked(selected);
		BackupSettings.getInstance().setSelection(position, selected);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Matches the registrations made in onCreate and onResume.
        PushResultCodes.getInstance().unregister(this, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
        PushResultCodes.getInstance().register(this, 1000);
	}
}
