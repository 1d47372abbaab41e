/*
 * Holds the remove-from-black-list screen's title and button label, read once at construction, and
 * a confirmation message rebuilt from the screen's current selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class RemoveBlackListStrings {
	final ScrRemoveFromBlackList screen;

	final String titleText;
	final String buttonLabel;
	String message;
	private final int iconId;

	private RemoveBlackListStrings(final ScrRemoveFromBlackList rembl) {
		this.screen = rembl;

		this.titleText = this.screen
				.getString(R.string.title_remove_from_black_list_screen);
		this.buttonLabel = this.screen.getString(R.string.btn_remove);

		this.iconId = R.drawable.ic_block;

		return;
	}

	RemoveBlackListStrings(final ScrRemoveFromBlackList rembl,
			final byte ignored) {
		this(rembl);
	}

	/**
	 * The count sets both the number and the contact plural. For example, 2 selected contacts
	 * formats the prompt with 2 and the contact quantity form for 2.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_dlg_rem_black_list),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.contact,
						count));
	}
}
