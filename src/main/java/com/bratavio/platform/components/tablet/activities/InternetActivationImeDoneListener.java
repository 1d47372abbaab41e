/*
 * Submits the internet activation form on the keyboard's Done action or an Enter key event, by
 * clicking the submit button.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InternetActivationImeDoneListener implements TextView.OnEditorActionListener {
    final ScrInternetActivation activation;

    InternetActivationImeDoneListener(ScrInternetActivation activation) {
	this.activation = activation;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	// event may be null for IME actions, hence the check before reading the key code. Any other
	// action returns false so the default handling applies.
	if(actionId == EditorInfo.IME_ACTION_DONE
		|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	    activation.submitButton.performClick();
	    return true;
	}
	return false;
    }
}
