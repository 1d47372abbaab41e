/*
 * Lets the keyboard's done or Enter key submit the password form by clicking saveButton, but only
 * while validationResult is NONE.
 */
package com.bratavio.platform.components.activities;

import android.view.KeyEvent;
import android.widget.TextView;

import com.bratavio.platform.ui.ValidationResult;

final class PasswordEditorActionListener implements android.widget.TextView.OnEditorActionListener {
     PasswordEditorActionListener(ScrGSPassword scrgspassword) {
        super();
        screen = scrgspassword;
    }
     public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Proceeds only for a key-down or keyless event whose action is IME_ACTION_DONE (6) or
        // whose key is KEYCODE_ENTER (66); otherwise returning false lets the system handle it.
        if ((event != null && event.getAction() != 0 || actionId != 6 && (event == null || event.getKeyCode() != 66)) || screen.validationResult != ValidationResult.NONE) {
            return handled;
        }
        screen.passwordField.setNextFocusDownId(-1);
        screen.confirmField.setNextFocusDownId(-1);
        if (screen.reenterField != null)
            screen.reenterField.setNextFocusDownId(-1);
        screen.saveButton.performClick();
        handled = true;
        return handled;
    }
     final ScrGSPassword screen;
}
