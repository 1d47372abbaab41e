/*
 * Enables the linked button while the text field holds at least one character and disables it when
 * the field is emptied, re-checking after every edit. UiHelper.linkTextToButton attaches it.
 */
package com.bratavio.platform.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class TextFieldButtonWatcher implements TextWatcher {
	final EditText textField;
	final Button actionButton;

	TextFieldButtonWatcher(EditText editText, Button button) {
		this.textField = editText;
		this.actionButton = button;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Re-reads the field instead of using s. Both hold the same text after the change.
		String text = this.textField.getText().toString();
		if (text != null && text.length() > 0) {
			UiHelper.enableButton(this.actionButton);
		} else {
			UiHelper.disableButton(this.actionButton);
		}
	}

	/**
	 * Only afterTextChanged acts. The other two callbacks are required by TextWatcher.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
