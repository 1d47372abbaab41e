package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @see DlgFrgConfirmation
 */
final class ConfirmationBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgConfirmation	confirmationDialog;

	ConfirmationBackListener(final DlgFrgConfirmation confirmationDialog) {
		this.confirmationDialog = confirmationDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the Back release reaches closeWithCallback, whose result decides whether the key is
		// consumed. Every other key passes through.
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) ? DlgFrgConfirmation.closeWithCallback(this.confirmationDialog) : false;
	}
}
