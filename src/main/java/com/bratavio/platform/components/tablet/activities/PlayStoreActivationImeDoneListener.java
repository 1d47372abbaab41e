/*
 * Submits the Play Store activation form on the keyboard's Done action or an Enter key event, by
 * clicking the submit button.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PlayStoreActivationImeDoneListener implements TextView.OnEditorActionListener {
	final ScrPlayStoreActivation activation;

	PlayStoreActivationImeDoneListener(ScrPlayStoreActivation activation) {
		this.activation = activation;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// keyEvent is null for plain IME actions, so it is checked first. True reports the action
		// as consumed, and false leaves it to the default.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			activation.submitButton.performClick();
			return true;
		}
		return false;
	}
}
