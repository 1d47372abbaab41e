package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftSettings;

/**
 * @see DlgFrgAtRecoveryCode
 */
final class RecoveryCodeBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtRecoveryCode	recoveryCodeDialog;

	RecoveryCodeBackListener(final DlgFrgAtRecoveryCode recoveryCodeDialog) {
		this.recoveryCodeDialog = recoveryCodeDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// On Back release the showing flag is cleared, then the hosting activity finishes. False
		// keeps the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			AntiTheftSettings.recoveryCodeDialogShowing = false;
			this.recoveryCodeDialog.getActivity().finish();
		}
		return false;
	}
}
