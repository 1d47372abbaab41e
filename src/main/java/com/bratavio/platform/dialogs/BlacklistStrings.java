package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

/**
 * Texts for BlacklistAddDialog, read through dialog.activity when constructed. The dialog's
 * activity and listType must already be set by then: listType 0 (calls) labels the checkbox
 * "block SMS", listType 1 (SMS) labels it "block calls".
 */
final class BlacklistStrings {
	final String title;
	final String entryLabel;
	final String noNumbersMessage;
	final String whitelistedMessage;
	final String existsMessage;
	final String bothBlockedMessage;
	final String existsInOtherListMessage;

	BlacklistStrings(final BlacklistAddDialog dialog) {
		title = dialog.activity.getString(R.string.title_dialog_add_to_black_list);
		entryLabel = dialog.activity.getString(dialog.listType == 0 ? R.string.lbl_blackNwhitelist_block_SMS
				: R.string.lbl_blackNwhitelist_block_call);
		noNumbersMessage = dialog.activity.getString(R.string.msg_dlg_add_no_numbers);
		whitelistedMessage = dialog.activity.getString(R.string.msg_dlg_add_exists_white_list);
		existsMessage = dialog.activity.getString(R.string.msg_dlg_add_exists_black_list);
		bothBlockedMessage = dialog.activity.getString(R.string.msg_dlg_add_both_blocked);
		existsInOtherListMessage = dialog.activity.getString(R.string.msg_dlg_add_exists_other_list);
	}
}
