/*
 * Makes the Go or Enter key on the secret code field press the screen's Go button and consume the
 * event; other actions return false for default handling.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class SecretCodeEditorActionListener implements TextView.OnEditorActionListener {
    final ScrAtValidateSecretCode activity;

    SecretCodeEditorActionListener(ScrAtValidateSecretCode scrAtValidateSecretCode) {
        this.activity = scrAtValidateSecretCode;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Key down only; IME "go" (2) or the Enter key (66)
        if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Go is clicked without checking whether it is enabled.
            this.activity.goButton.performClick();
            return true;
        }
        return false;
    }
}
