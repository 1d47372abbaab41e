/*
 * Holds the white-list removal screen's title and button label, read once at construction, and a
 * confirmation message rebuilt from the screen's current selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class RemoveWhiteListStrings {
	final ScrRemoveFromWhiteList screen;

	final String titleText;
	final String buttonLabel;
	String message;

	private RemoveWhiteListStrings(final ScrRemoveFromWhiteList remwl) {
		this.screen = remwl;

		this.titleText = this.screen
				.getString(R.string.title_dlg_rem_white_list);
		this.buttonLabel = this.screen.getString(R.string.btn_remove);

		return;
	}

	RemoveWhiteListStrings(final ScrRemoveFromWhiteList remwl,
			final byte ignored) {
		this(remwl);
	}

	/**
	 * The number and the contact plural both use the same count. For example, 4 selected contacts
	 * formats the prompt with 4 and the contact form for 4.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_dlg_rem_white_list),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.contact,
						count));
	}
}
