package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @see DlgFrgAtChangeSecretCode
 */
final class SecretCodeBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtChangeSecretCode changeCodeDialog;

	SecretCodeBackListener(final DlgFrgAtChangeSecretCode changeCodeDialog) {
		this.changeCodeDialog = changeCodeDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Back release leaves the screen without a new code; the key is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			this.changeCodeDialog.getActivity().finish();
		}
		return false;
	}
}
