/*
 * Handles the Next action or Enter on the internet activation screen. It clicks submit only when
 * the confirm-email field is disabled.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InternetActivationImeNextListener implements TextView.OnEditorActionListener {
    final ScrInternetActivation activation;

    InternetActivationImeNextListener(ScrInternetActivation activation) {
	this.activation = activation;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	if(actionId == EditorInfo.IME_ACTION_NEXT
		|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	    // If confirm-email is enabled, false is returned and the default Next handling runs. This
	    // keeps the two-field flow intact.
	    if(!activation.confirmEmailField.isEnabled()) {
		activation.submitButton.performClick();
		return true;
	    }
	}
	return false;
    }
}
