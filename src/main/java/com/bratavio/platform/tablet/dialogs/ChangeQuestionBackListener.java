/*
 * Back-key handler for the change-security-question dialog. When Back is released, it clears the
 * shared changeQuestionDialogShowing flag and finishes the hosting activity.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftSettings;

/**
 * @see DlgFrgAtChangeSecurityQuestion
 */
final class ChangeQuestionBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtChangeSecurityQuestion	changeQuestionDialog;

	ChangeQuestionBackListener(final DlgFrgAtChangeSecurityQuestion changeQuestionDialog) {
		this.changeQuestionDialog = changeQuestionDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the release of Back acts, and the press does nothing. Returning false leaves every
		// key, Back included, unconsumed, so the dialog's own key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			AntiTheftSettings.changeQuestionDialogShowing = false;
			this.changeQuestionDialog.getActivity().finish();
		}
		return false;
	}
}
