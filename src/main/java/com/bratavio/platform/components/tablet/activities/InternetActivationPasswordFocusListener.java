/*
 * Clears the clipboard on any focus change when the internet activation email field contains the
 * clipboard text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class InternetActivationPasswordFocusListener implements View.OnFocusChangeListener {
    final ScrInternetActivation activation;

    InternetActivationPasswordFocusListener(ScrInternetActivation activation) {
	this.activation = activation;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
	String email = activation.emailField.getText().toString();
	CharSequence clip = activation.clipboardManager.getText();
	// Both a null clip and an empty clip are skipped before the substring test, so the clipboard
	// is cleared only for real content.
	if(clip != null && clip.length() > 0 && email.contains(clip)) {
	    activation.clipboardManager.setText("");
	}
    }
}
