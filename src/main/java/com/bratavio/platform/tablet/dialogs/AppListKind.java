package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * Cancel of {@link DlgFrgSmsBlockingMoveToInboxSubOptions}: closes it, and the message stays
 * blocked.
 */
final class AppListKind implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInboxSubOptions	dialog;

	AppListKind(final DlgFrgSmsBlockingMoveToInboxSubOptions dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.getDialog().dismiss();
	}
}
