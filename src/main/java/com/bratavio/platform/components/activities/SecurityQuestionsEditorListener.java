/*
 * Makes the keyboard's Next action, rather than Done, or an Enter key press on the security
 * questions screen act as a tap on its next button, but only while the screen's answersValid flag
 * is set.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SecurityQuestionsEditorListener implements TextView.OnEditorActionListener {
    final ScrAtSecurityQuestions screen;

    SecurityQuestionsEditorListener(ScrAtSecurityQuestions scrAtSecurityQuestions) {
        this.screen = scrAtSecurityQuestions;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Events whose action is not ACTION_DOWN are turned down, so one key press clicks the
        // button once.
        if (keyEvent != null && keyEvent.getAction() != 0) {
            return false;
        }
        if (!(i == EditorInfo.IME_ACTION_NEXT || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            return false;
        }
        // With invalid answers the event is handed back unhandled and the button is not clicked.
        if (!this.screen.answersValid) {
            return false;
        }
        this.screen.nextButton.performClick();
        return true;
    }
}
