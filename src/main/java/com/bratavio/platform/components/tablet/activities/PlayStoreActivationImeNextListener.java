/*
 * Handles the Next action or Enter on the Play Store activation screen. It submits only when the
 * confirm-email field is disabled.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PlayStoreActivationImeNextListener implements TextView.OnEditorActionListener {
	final ScrPlayStoreActivation activation;

	PlayStoreActivationImeNextListener(ScrPlayStoreActivation activation) {
		this.activation = activation;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// With confirm-email enabled, returning false lets the default Next handling run
			// rather than submitting the form.
			if (!activation.confirmEmailField.isEnabled()) {
				activation.submitButton.performClick();
				return true;
			}
		}
		return false;
	}
}
