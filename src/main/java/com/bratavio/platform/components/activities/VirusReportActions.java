/*
 * Holds the delete label, menu title and icon for ScrVirusProtectionReportList, and builds the
 * delete confirmation text from how many reports are selected.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class VirusReportActions {
	String confirmMessage;
	String deleteMenuTitle;
	int deleteIcon;
	final String deleteLabel;
	final ScrVirusProtectionReportList list;

	public VirusReportActions(ScrVirusProtectionReportList caller) {
		this.list = caller;
		deleteLabel = list.getString(R.string.btn_delete);
		deleteMenuTitle = list.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}

	// Builds the delete confirmation text for the currently selected reports
	static void updateConfirmMessage(VirusReportActions actions) {
		int selectedCount = actions.list.countSelected();
		// The count fills the format's first argument and chooses the plural noun; for example, 1
		// gives the singular form of R.plurals.report and 5 the plural form, following the
		// locale's rules.
		actions.confirmMessage = String.format(actions.list.getString(R.string.msg_delete_reports), Integer.valueOf(selectedCount),
				actions.list.getResources().getQuantityString(R.plurals.report, selectedCount));
	}
}
