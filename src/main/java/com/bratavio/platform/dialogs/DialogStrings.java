/*
 * Loads the four localized texts that AddListEntryDialog uses, once, when the dialog object is
 * built.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class DialogStrings {
	final AddListEntryDialog dialog;

	final String title;
	final String noNumbersMsg;
	final String existsWhiteListMsg;
	final String existsBlackListMsg;

	private DialogStrings(final AddListEntryDialog dialog) {
		this.dialog = dialog;
		title = this.dialog.activity.getString(R.string.title_dlg_add_wl);
		noNumbersMsg = this.dialog.activity.getString(R.string.msg_dlg_add_no_numbers);
		existsWhiteListMsg = this.dialog.activity.getString(R.string.msg_dlg_add_exists_white_list);
		existsBlackListMsg = this.dialog.activity.getString(R.string.msg_dlg_add_exists_black_list);
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	DialogStrings(final AddListEntryDialog dialog, byte unused) {
		this(dialog);
	}
}
