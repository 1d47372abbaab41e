package com.bratavio.platform.components.activities;

import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.quarantine.QuarantineEntry;

import java.util.ArrayList;

/**
 * Check list of the quarantined files shared by ScrQntRestore and ScrQntRemove (select all, the
 * action button confirmed through the confirm dialog, cancel: see CheckListScreen). selected[i] is
 * the check of paths[i].
 */
abstract class QntSelectScreen extends CheckListScreen
{
	QuarantineEntry[]		paths		= new QuarantineEntry[0];
	private ListItemType	rowType;
	private int				rowIcon;

	/**
	 * Called from the subclass's onCreate: the row type, row icon and action button label.
	 */
	final void setup(ListItemType type, int icon, String label)
	{
		rowType = type;
		rowIcon = icon;
		setupButtons(label);
		refreshList();
	}

	/**
	 * Reads the quarantine again; every check is cleared.
	 */
	final void refreshList()
	{
		paths = ScrQntMainScreen.loadRecords();
		ArrayList items = new ArrayList();
		for (QuarantineEntry entry : paths)
			items.add(new ListItem(rowType, entry, ScrQntMainScreen.rowData(this, rowIcon, entry, Boolean.FALSE)));
		showRows(items, getString(R.string.msg_no_entries));
	}

	/**
	 * Hides the progress and shows the outcome in a one-button dialog.
	 */
	final void showResult(String title, String message)
	{
		hideProgress();
		ConfirmDialog.showSingleButtonDialog(this, title, message, getString(R.string.btn_ok));
	}
}
