/*
 * Lets the done or Enter key on a number field act like the Next button. When saving is allowed it
 * clicks Next if Next is enabled, then hides the soft keyboard for that field.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class NumberEditorActionListener implements TextView.OnEditorActionListener {
    final EditText editText;
    final ScrAtSimChgNotification activity;

    NumberEditorActionListener(ScrAtSimChgNotification scrAtSimChgNotification, EditText editText) {
        this.activity = scrAtSimChgNotification;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Key down only; IME "done" (6) or the Enter key (66), and only when saving is allowed
        if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && ((i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && this.activity.canSave)) {
            // With Next disabled the key is still consumed and the keyboard still hides, but
            // nothing is saved.
            if (this.activity.nextButton.isEnabled()) {
                this.activity.nextButton.performClick();
            }
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            return true;
        }
        // Returning false lets the field handle other actions as usual.
        return false;
    }
}
