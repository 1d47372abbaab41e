/*
 * Clears the clipboard on any focus change when the internet activation confirm-email field
 * contains the clipboard text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class InternetActivationEmailFocusListener implements View.OnFocusChangeListener {
    final ScrInternetActivation activation;

    InternetActivationEmailFocusListener(ScrInternetActivation activation) {
	this.activation = activation;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
	String email = activation.confirmEmailField.getText().toString();
	CharSequence clip = activation.clipboardManager.getText();
	if(clip != null && clip.length() > 0 && email.contains(clip)) {
	    activation.clipboardManager.setText("");
	}
    }
}
