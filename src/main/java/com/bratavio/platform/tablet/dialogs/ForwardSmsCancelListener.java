package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * Cancel of {@link DlgFrgSmsBlockingForwardSms}: closes it without sending.
 */
final class ForwardSmsCancelListener implements View.OnClickListener {
	final DlgFrgSmsBlockingForwardSms	dialog;

	ForwardSmsCancelListener(final DlgFrgSmsBlockingForwardSms dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.getDialog().dismiss();
	}
}
