package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @see DlgFrgAtEnabledSuccess
 */
final class EnabledSuccessBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtEnabledSuccess	successDialog;

	EnabledSuccessBackListener(final DlgFrgAtEnabledSuccess successDialog) {
		this.successDialog = successDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the Back release reaches onBackKey, whose result decides whether the key is
		// consumed. Every other key passes through.
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) ? this.successDialog.onBackKey() : false;
	}
}
