/*
 * Lets the keyboard submit the PIN: the Go action or the Enter key presses the dialog's Go button.
 */
package com.bratavio.platform.dialogs;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Handles the Go button click of the pin unblock dialog.
 */
final class PinEditorActionListener implements
		TextView.OnEditorActionListener {

	final PinUnblockDialog owner;

	PinEditorActionListener(PinUnblockDialog dialog) {
		owner = dialog;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		boolean flag;
		// Action 2 is EditorInfo.IME_ACTION_GO, which is set on the PIN field. Anything other than
		// that or Enter is left unhandled.
		if (i != 2
				&& (keyevent == null || keyevent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			flag = false;
		} else {
			// Clicks only on key-down, or when no key event is supplied, so one Enter press does
			// not click twice. Both halves of the key press are still consumed.
			if (keyevent == null || keyevent.getAction() == KeyEvent.ACTION_DOWN) {
				owner.goButton.performClick();
			}
			flag = true;
		}
		return flag;
	}
}
