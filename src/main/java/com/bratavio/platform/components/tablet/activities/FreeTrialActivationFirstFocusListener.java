/*
 * Clears the clipboard when the free-trial confirm-email field already contains the clipboard
 * text, so text copied there cannot be pasted again.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class FreeTrialActivationFirstFocusListener implements View.OnFocusChangeListener {
    final ScrInternetFreeTrialActivation activation;

    FreeTrialActivationFirstFocusListener(ScrInternetFreeTrialActivation activation) {
	this.activation = activation;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
	String emailString = activation.confirmEmailField.getText()
		.toString();
	CharSequence clip = activation.clipboardManager.getText();
	if(clip != null && clip.length() > 0 && emailString.contains(clip)) {
	    activation.clipboardManager.setText("");
	}
    }
}
