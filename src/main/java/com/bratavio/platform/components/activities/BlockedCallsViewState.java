/*
 * Holds the blocked-calls screen's title, button and menu texts and its menu icon, all read from
 * the tab's resources when built, plus a delete message that is rebuilt from the tab's current
 * selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

// Class representing the state of the view
final class BlockedCallsViewState {

	final BlockedCallsTab tab;
	final String title;
	final String deleteButtonText;
	String menuDeleteText;
	int menuDeleteIcon;
	/**
	 * Stays null until updateDeleteMessage has run at least once.
	 */
	String deleteMessage;

	public BlockedCallsViewState(BlockedCallsTab activity) {
		this.tab = activity;
		title = activity.getString(R.string.title_cb_blocked_call);
		deleteButtonText = activity.getString(R.string.btn_delete);
		menuDeleteText = activity.getString(R.string.menu_blocked_item_delete);
		menuDeleteIcon = R.drawable.ic_menu_remove;
	}

	// Rebuilds the delete confirmation text for the current number of calls
	static void updateDeleteMessage(BlockedCallsViewState state) {
		// The count is used twice, as the number in the format and to pick the plural form of the
		// word, so 1 and 3 can produce different wording.
		int count = state.tab.countSelected();
		state.deleteMessage = String.format(state.tab.getString(R.string.msg_delete_blocked_calls), Integer.valueOf(count),
				state.tab.getResources().getQuantityString(R.plurals.call, count));
	}
}
