/*
 * Back-key handler for the protected-password dialog. Outside antitheft mode, releasing Back
 * clears passwordDialogShowing and finishes the hosting activity.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftSettings;

/**
 * @see DlgFrgAtSettingsProtectedPassword
 */
final class ProtectedPasswordBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtSettingsProtectedPassword	passwordDialog;

	ProtectedPasswordBackListener(final DlgFrgAtSettingsProtectedPassword passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// In antitheft mode Back has no effect here, so the activity stays open. Presses and other
		// keys are ignored as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& !this.passwordDialog.antitheftMode) {
			AntiTheftSettings.passwordDialogShowing = false;
			this.passwordDialog
					.getActivity()
					.finish();
		}
		// Returning false never consumes the key, so the dialog's default key handling still runs.
		return false;
	}
}
