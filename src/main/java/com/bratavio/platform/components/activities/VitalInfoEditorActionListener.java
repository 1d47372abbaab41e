package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Done or Enter clicks Next only when numberValid is set. Otherwise the event is not consumed and
 * gets default handling.
 */
final class VitalInfoEditorActionListener implements TextView.OnEditorActionListener {
    final ScrAtVitalInfo activity;

    VitalInfoEditorActionListener(ScrAtVitalInfo scrAtVitalInfo) {
        this.activity = scrAtVitalInfo;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Key down only; IME "done" (6) or the Enter key (66), and only when the number is valid
        if ((keyEvent == null || keyEvent.getAction() == 0) && (i == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66)) && this.activity.numberValid) {
            this.activity.nextButton.performClick();
            return true;
        }
        return false;
    }
}
