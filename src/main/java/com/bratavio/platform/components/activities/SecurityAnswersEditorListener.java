/*
 * Makes the keyboard's Done action or an Enter key press on the security answers screen act as a
 * tap on its next button, but only while the screen's answersValid flag is set.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class SecurityAnswersEditorListener implements TextView.OnEditorActionListener {
    final ScrAtSecurityAnswers screen;

    SecurityAnswersEditorListener(ScrAtSecurityAnswers scrAtSecurityAnswers) {
        this.screen = scrAtSecurityAnswers;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Events whose action is not ACTION_DOWN are turned down, so one key press clicks the
        // button once.
        if (keyEvent != null && keyEvent.getAction() != 0) {
            return false;
        }
        if (!(i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            return false;
        }
        if (!this.screen.answersValid) {
            return false;
        }
        // The next-focus target of both answer fields is set to -1, no explicit target, before the
        // button is clicked.
        this.screen.firstAnswer.setNextFocusDownId(-1);
        this.screen.secondAnswer.setNextFocusDownId(-1);
        this.screen.nextButton.performClick();
        return true;
    }
}
