/*
 * Re-runs the password screen's field validation after each edit; the before and during callbacks
 * are empty, so validateFields sees only the final text of each change.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
     PasswordTextWatcher(ScrGSPassword scrgspassword) {
        super();
        screen = scrgspassword;
    }
     public final void afterTextChanged(Editable s) {
        screen.validateFields();
    }
     public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
     public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
     final ScrGSPassword screen;
}
