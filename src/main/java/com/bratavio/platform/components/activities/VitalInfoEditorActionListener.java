/*
 * Lets the done or Enter key press Next on the vital-info number screen, but only while
 * numberValid is set; other cases return false so the field handles them.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class VitalInfoEditorActionListener implements TextView.OnEditorActionListener {
    final ScrAtVitalInfo activity;

    VitalInfoEditorActionListener(ScrAtVitalInfo scrAtVitalInfo) {
        this.activity = scrAtVitalInfo;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Key down only; IME "done" (6) or the Enter key (66), and only when the number is valid
        if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && this.activity.numberValid) {
            // The click goes through whether or not Next is enabled.
            this.activity.nextButton.performClick();
            return true;
        }
        return false;
    }
}
