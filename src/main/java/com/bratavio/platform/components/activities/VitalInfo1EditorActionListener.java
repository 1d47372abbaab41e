/*
 * Submits the secret code screen from the keyboard once both the code and its confirmation are
 * non-empty. A Next action clicks Next when validation found no problem or the key was Enter. A
 * plain Enter does the same after clearing the fields' next-down focus.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.bratavio.platform.ui.ValidationResult;

final class VitalInfo1EditorActionListener implements TextView.OnEditorActionListener {
    final ScrAtVitalInfo1 activity;

    VitalInfo1EditorActionListener(ScrAtVitalInfo1 scrAtVitalInfo1) {
        this.activity = scrAtVitalInfo1;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z = false;
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // IME "next" (5) with both codes entered
            if (this.activity.secretCode != null && !this.activity.secretCode.equals("") && this.activity.confirmCode != null && !this.activity.confirmCode.equals("") && i == EditorInfo.IME_ACTION_NEXT) {
                // For a Next action without a key event, a failed validation leaves the event
                // unhandled and returns false.
                if (this.activity.validationResult == ValidationResult.NONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    this.activity.nextButton.performClick();
                    z = true;
                }
            } else if (this.activity.secretCode != null && !this.activity.secretCode.equals("") && this.activity.confirmCode != null && !this.activity.confirmCode.equals("")
                    && this.activity.validationResult == ValidationResult.NONE && keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter key: stop focus from moving on before submitting
                this.activity.secretCodeInput.setNextFocusDownId(-1);
                this.activity.confirmCodeInput.setNextFocusDownId(-1);
                this.activity.nextButton.performClick();
                z = true;
            }
        }
        return z;
    }
}
