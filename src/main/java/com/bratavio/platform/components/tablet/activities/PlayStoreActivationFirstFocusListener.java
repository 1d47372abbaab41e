/*
 * Clears the clipboard on any focus change when the Play Store activation confirm-email field
 * already contains the clipboard text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class PlayStoreActivationFirstFocusListener implements View.OnFocusChangeListener {
	final ScrPlayStoreActivation activation;

	PlayStoreActivationFirstFocusListener(ScrPlayStoreActivation activation) {
		this.activation = activation;
	}

	@Override
	public final void onFocusChange(View view, boolean isFocused) {
		String email = activation.confirmEmailField.getText().toString();
		CharSequence clipData = activation.clipboard.getText();
		if (clipData != null && clipData.length() > 0 && email.contains(clipData)) {
			activation.clipboard.setText("");
		}
	}
}
