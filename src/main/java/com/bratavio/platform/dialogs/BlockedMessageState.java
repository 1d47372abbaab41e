/*
 * Gathers the title, message, info text, button labels and text styles that BlockedMessageDialog
 * shows, reading every string through the dialog's activity.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

/**
 * Holds temporary data entered in BlockedMessageDialog
 */
final class BlockedMessageState {

	final BlockedMessageDialog owner;
	String message;
	int messageStyle;
	String info;
	int infoStyle;
	String saveLabel;
	String cancelLabel;
	String title;

	public BlockedMessageState(BlockedMessageDialog dialog,
			String s) {
		owner = dialog;
		title = dialog.activity
				.getString(R.string.title_dlg_at_set_blocked_msg);
		// A null or empty message extra falls back to the hint string, so the edit field never
		// opens blank.
		if (s != null && !s.equalsIgnoreCase("")) {
			message = s;
		} else {
			message = dialog.activity
					.getString(R.string.msg_dlg_at_set_msg_hint);
		}
		info = dialog.activity
				.getString(R.string.msg_dlg_at_set_msg_info);
		saveLabel = dialog.activity.getString(R.string.btn_save);
		cancelLabel = dialog.activity
				.getString(R.string.btn_cancel);
		messageStyle = R.style.ForwardMessageBody;
		infoStyle = R.style.ForwardMessageBody;
	}
}
