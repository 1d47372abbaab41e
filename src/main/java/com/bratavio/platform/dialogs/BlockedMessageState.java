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

	public BlockedMessageState(BlockedMessageDialog blockedmessagedialog1,
			String s) {
		owner = blockedmessagedialog1;
		title = blockedmessagedialog1.activity
				.getString(R.string.title_dlg_at_set_blocked_msg);
		// A null or empty message shows the hint string as the starting text instead of a blank
		// field.
		if (s != null && !s.equalsIgnoreCase("")) {
			message = s;
		} else {
			message = blockedmessagedialog1.activity
					.getString(R.string.msg_dlg_at_set_msg_hint);
		}
		info = blockedmessagedialog1.activity
				.getString(R.string.msg_dlg_at_set_msg_info);
		saveLabel = blockedmessagedialog1.activity.getString(R.string.btn_save);
		cancelLabel = blockedmessagedialog1.activity
				.getString(R.string.btn_cancel);
		messageStyle = R.style.ForwardMessageBody;
		infoStyle = R.style.ForwardMessageBody;
	}
}
