/*
 * Submits the secret code by clicking goButton when the keyboard sends IME_ACTION_GO or a key-down
 * Enter; a null event counts as down. Returning true consumes the action, and false lets other
 * handling run.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class SettingsSecretCodeEditorActionListener implements android.widget.TextView.OnEditorActionListener {
     SettingsSecretCodeEditorActionListener(ScrGSValidateSecretCode scrgsvalidatesecretcode) {
        super();
        screen = scrgsvalidatesecretcode;
    }
     public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            screen.goButton.performClick();
            handled = true;
        }
        return handled;
    }
     final ScrGSValidateSecretCode screen;
}
