/*
 * Holds the delete label, menu title and icon for ScrUpdateReportList, and builds the delete
 * confirmation text from how many reports are checked.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class UpdateReportActions {
	String confirmMessage;
	String deleteMenuTitle;
	int deleteIcon;
	final String deleteLabel;
	final ScrUpdateReportList list;

	public UpdateReportActions(ScrUpdateReportList caller) {
		this.list = caller;
		deleteLabel = list.getString(R.string.btn_delete);
		deleteMenuTitle = list.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}

	// Builds the delete confirmation text for the currently selected reports
	static void updateConfirmMessage(UpdateReportActions actions) {
		int selectedCount = actions.list.countChecked();
		// The count fills the format's first argument and picks the plural noun; for example, 1
		// selects the singular form of R.plurals.report and 3 the plural form, following the
		// locale's rules.
		actions.confirmMessage = String.format(actions.list.getString(R.string.msg_delete_reports), Integer.valueOf(selectedCount),
				actions.list.getResources().getQuantityString(R.plurals.report, selectedCount));
	}
}
