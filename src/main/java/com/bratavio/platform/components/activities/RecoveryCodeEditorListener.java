/*
 * Makes the keyboard's Done action or an Enter key press act as a tap on the recovery code
 * screen's next button, but only once the screen's hasInput flag is set.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class RecoveryCodeEditorListener implements TextView.OnEditorActionListener {
    final ScrAtRecoveryCode screen;

    RecoveryCodeEditorListener(ScrAtRecoveryCode scrAtRecoveryCode) {
        this.screen = scrAtRecoveryCode;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // An event whose action is not 0, ACTION_DOWN, is turned down, so one key press clicks the
        // button once and not again on release.
        if (keyEvent != null && keyEvent.getAction() != 0) {
            return false;
        }
        if (!(i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            return false;
        }
        // With no input the event is handed back unhandled and nothing is clicked.
        if (!this.screen.hasInput) {
            return false;
        }
        this.screen.nextButton.performClick();
        return true;
    }
}
