package com.bratavio.platform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Shifts focus back to the associated text field when the button is disabled.
 * This prevents a disabled button from taking focus — the user stays in
 * the text field where they can continue editing.
 */
final class ButtonFocusListener implements View.OnFocusChangeListener {
	final Button actionButton;
	final EditText textInput;

	ButtonFocusListener(Button button, EditText editText) {
		this.actionButton = button;
		this.textInput = editText;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, so focus returns to the text field whenever the disabled button
		// gains or loses focus.
		if (!this.actionButton.isEnabled()) {
			this.textInput.requestFocus();
		}
	}
}
