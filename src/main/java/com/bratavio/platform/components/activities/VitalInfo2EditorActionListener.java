/*
 * Lets the done or Enter key press the Next button on the second vital-info screen, but only while
 * the activity's canProceed flag is set; otherwise the action is not consumed.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

final class VitalInfo2EditorActionListener implements TextView.OnEditorActionListener {
    final ScrAtVitalInfo2 activity;

    VitalInfo2EditorActionListener(ScrAtVitalInfo2 scrAtVitalInfo2) {
        this.activity = scrAtVitalInfo2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Key down only; IME "done" (6) or the Enter key (66), and only when proceeding is allowed
        if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && this.activity.canProceed) {
            // Next is clicked without checking whether it is enabled.
            this.activity.nextButton.performClick();
            return true;
        }
        return false;
    }
}
