/*
 * Back-key handler for the anti-theft web view dialog. When Back is released, it opens a
 * recovery-code dialog with the web view's requestId as its request code and clears
 * webViewDialogShowing.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftSettings;

/**
 * @see DlgFrgAtWebView
 */
final class WebViewBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtWebView	webViewDialog;

	WebViewBackListener(final DlgFrgAtWebView webViewDialog) {
		this.webViewDialog = webViewDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the release of Back acts. The recovery-code dialog is shown through the activity's
		// support fragment manager under a fixed tag.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			final DlgFrgAtRecoveryCode callFrgOnBack = new DlgFrgAtRecoveryCode();
			callFrgOnBack.setRequestCode(DlgFrgAtWebView.requestId);
			callFrgOnBack.show(this.webViewDialog
					.getActivity()
					.getSupportFragmentManager(),
					"DlgFrgAtRecoveryCode");
			AntiTheftSettings.webViewDialogShowing = false;
		}
		// The key is never consumed, so the web view dialog's default Back handling still runs
		// after the new dialog is shown.
		return false;
	}
}
