/*
 * Calls ScrAtRecoveryCode.updateNextButton after every edit of the recovery code field, so the
 * next button's state follows the text; the before and during callbacks do nothing.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class RecoveryCodeTextWatcher implements TextWatcher {
    final ScrAtRecoveryCode screen;

    RecoveryCodeTextWatcher(ScrAtRecoveryCode scrAtRecoveryCode) {
        this.screen = scrAtRecoveryCode;
    }

    public final void afterTextChanged(Editable editable) {
        ScrAtRecoveryCode.updateNextButton(this.screen);
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
